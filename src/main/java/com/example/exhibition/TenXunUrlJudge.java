/*
 * Builds the request URL for a cloud video play-info service from an app id, a file id and
 * optional query values, or returns null when required inputs are missing.
 */
package com.example.exhibition;

public class TenXunUrlJudge {

    private static TenXunUrlJudge tenXunUrlJudgeInstance = null;
    /**
     * Creates the single instance lazily on the first call and returns that same instance
     * afterwards.
     */
    public static TenXunUrlJudge getTenXunUrlJudgeInstance() {
        if (tenXunUrlJudgeInstance == null) {
            tenXunUrlJudgeInstance = new TenXunUrlJudge();
        }
        return tenXunUrlJudgeInstance;
    }

    private TenXunUrlJudge() {
    }


    public String getPlayInfo(int appId, String fileId, String t, String us, int exper, String sign) {
        // Needs a nonzero appId and a fileId, and also a sign whenever t is given or exper is
        // positive.
        if (appId == 0 || fileId == null || ((t != null || exper > 0) && sign == null)) {
            return null;
        }
        // For example, appId 5 and fileId "f" with no other values give ".../getplayinfo/v2/5/f",
        // and exper 0 adds "?exper=0".
        String playInfoReqUrl = String.format("%s/%d/%s", "https://playvideo.qcloud.com/getplayinfo/v2", appId, fileId);
        String queryString = makeQueryString(t, us, exper, sign);
        if (queryString != null) {
            playInfoReqUrl += "?" + queryString;
        }

        return playInfoReqUrl;
    }

    private String makeQueryString(String t, String us, int exper, String sign) {
        StringBuilder sb = new StringBuilder();
        if (t != null) {
            sb.append("t=" + t + "&");
        }
        if (us != null) {
            sb.append("us=" + us + "&");
        }

        if (sign != null) {
            sb.append("sign=" + sign+  "&");
        }

        // exper 0 is still added; only negative values are left out.
        if (exper >= 0) {
            sb.append("exper=" + exper + "&");
        }

        // Drops the trailing "&"; with t "a", sign "s" and exper 0 the result is
        // "t=a&sign=s&exper=0".
        if (sb.length() > 1) {
            sb.deleteCharAt(sb.length()-1);
        }
        return sb.toString();
    }


}
