/*
 * Holds app-wide mutable flags and indexes that any class can read and change, the request codes
 * and server paths other code uses, and small helpers. One Toast is created lazily and reused for
 * every message. The other helpers check an email string, check whether an Activity or Dialog is
 * usable, and turn a Bitmap into a JPEG of at most 32 KiB that is shown in an ImageView and
 * returned as Base64 text. All state is static, so it lives as long as the process.
 */
package com.example.exhibition;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {
	//扫描到的二维码中的pid
	public static String scanMaPid;
	//首页
	public static Boolean shouYe = true;
	//控制添加主页界面到线性布局中
	public static Boolean addTuCen = true;
	//控制添加主页界面到线性布局中
	public static Boolean addTuCenTwo = true;
	//返回按钮控制
	public static Boolean isReturn = true;
	public static Boolean isOrHaveHost = false;
	public static Boolean getIsOrHaveHostTwo = false;
	//子项添加到线性布局中
	public static Boolean isTrue = true;
	//子项添加到线性布局中
	public static Boolean isTrueTwo = true;
	//添加视频布局控制
	public static Boolean isExcute = true;
	//控制调取方案接口
	public static Boolean isRun = true;
	//控制调取方案接口内的视频添加广播通知
	public static Boolean isRunTwo = true;
	//控制忽略滑动
	public static Boolean isOrNotSwipe = false;
	//控制底部dialog显示
	public static Boolean controlVideoBottomVisible = false;
	//图片和视频添加dialog框
	public static Boolean DILOG_DISPLAY = true;
	//控制视频隐藏展示
	public static Boolean VIDEO_DISPLAY_OR_HIDDEN = true;
	//控制视频隐藏展示
	public static Boolean VIDEO_DISPLAY_OR_HIDDEN_TWO = true;
	//控制视频是不是刚开始播放
	public static Boolean VIDEO_FANG_AN_IS_OR_NOT_START = true;
	//控制seekbar不让他动不断循环
	public static Boolean VIDEO_SEEKBAR_CHANGED = true;
	//控制seekbar不让他动不断循环
	public static Boolean VIDEO_MEDIAPLAYER_CHANGED = true;
	//控制seekbar不让他动不断循环
	public static Boolean VIDEO_SEEKBAR_CHANGED_TWO = true;
	//控制seekbar不让他动不断循环
	public static Boolean VIDEO_MEDIAPLAYER_CHANGED_TWO = true;
	//不允许随便切换视频
	public static Boolean VIDEO_EXCHANGE = true;
	//跳转到进入页是不是finish
	public static Boolean IS_OR_NOT_FINISH = true;
	//控制viewpager的尺寸
	public static Boolean IS_OR_NOT_SET_SIZE = true;
	//点击哪个条目切换
	public static int CLICK_EXCHANGE_POSITION = -1;
	//当前页播放按钮是否显示
	public static Boolean btnIsOrNotVisible = true;
	//防止updatalistview不断刷新
	public static Boolean playFinish = false;
	//防止updatalistview不断刷新
	public static Boolean playFinishAudio = false;
	//界面刷新通知
	public static Boolean isRefresh = false;
	//单次执行一次
	public static Boolean isExcuteOneTime = true;
	//断开重连后发送服务器record状态
	public static Boolean status = false;
	//断开重连后发送服务器record状态
	public static Boolean statusAudio = false;
	//控制视屏和图片控制系统下拉或者插拔获取焦点
	public static Boolean isVideo = false;
	//防止视频组件播放和视频组件暂停执行后面的代码
	public static Boolean Is_Excute = true;
	//控制记录列表切换
	public static Boolean JiLuQieHuan = false;
	//控制记录回看条目点击
	public static int record = -1;
	//跳过视频使用
	public static int position = 0;
	//控制切换语音文图
	public static Boolean IsOrPORTRAIT = true;
	public static Boolean IsOrPORTRAITTwo = true;
	//控制是不是第一次自适应
	public static Boolean ciShu = true;
	//断网重连
	public static Boolean isChongBo = true;

	//选择系统图片的返回数值
	public static final int SYSTEM_PICTURE_RETURN = 500;
	public static final int SKIP_SYSTEM_PICTURE = 5;
	//选择系统图拍照的返回数值
	public static final int SYSTEM_PHOTO_RETURN = 600;
	public static final int SKIP_SYSTEM_PHOTO = 6;


	// 服务器地址
	public static final String LEI_CA_BASE_URL = "https://exhibition-api.example:1200";
	// 用于获取腾讯视频
	public static final String LEI_CA_GET_VIDEO_URL = "/api/solutions/video?p_id=";
	// 会议列表
	public static final String LEI_CA_MEETING_LIST_URL = "/api/meetings";
	// 创建会议
	public static final String LEI_CA_MEETING_CREATE_URL = "/api/meetings";
	// 获取gif动画
	public static final String LEI_CA_GET_GIFT_URL = "/api/gifts";
	// 腾讯视频基本URL
	public static final String TEN_XUN_BASE_URL = "https://playvideo.qcloud.com/getplayinfo/v2";
	//赞
	public static final String SolutionLike = "/api/solutions/like";
	//星
	public static final String SolutionStar = "/api/appraises/solution/star";
	////获取H5的URL
	public static final String GET_WEB_PAGE = "/api/solutions/webpage";
	////回看记录与logID
	public static final String RECORD_LOG_URL = "/api/logs/logrecord";
	//记录观看方案记录
	public static final String RECORD_OPERATE_TIME = "/api/logs/record";
	/**
	 * Shared by every showText call. It is built with the Context of the first call and keeps that
	 * Context afterwards.
	 */
	private static Toast toast = null;

	/**
	 * 短暂显示Toast提示 **
	 */
	public static void showText(Context mContext, String text) {
		// The Toast is created only once, with empty text. Later calls just change its text and
		// show it again, so one Toast is reused rather than a new one being built for each
		// message.
		if (toast == null) {
			toast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
		}
		toast.setText(text);
		toast.show();
	}

	/**
	 * 判断邮箱是否合法
	 */
	public static boolean checkEmail(String email) {
		Pattern p = Pattern
				.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
		Matcher m = p.matcher(email);
		return m.matches();
	}

	/**
	 * Gives false for a null Activity or one that is finishing, and logs which case applied.
	 * Otherwise it gives true, so callers can skip UI work on a dead screen.
	 */
	public static boolean isLiving(Activity activity) {
		if (activity == null) {
			Log.d("wisely", "activity == null");
			return false;
		}
		if (activity.isFinishing()) {
			Log.d("wisely", "activity is finishing");
			return false;
		}
		return true;
	}


	/**
	 * Null-safe: a null dialog counts as not showing.
	 */
	public static boolean isShowing(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 压缩图片到32k以内，显示到image中，并返回Base64编码的字符串
	 */
	public static String compressBitmap(Bitmap bitmap, ImageView image) {
		// byte数据写出流
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		// 将bitmap写入byteOut,图片质量用100, PNG质量忽略
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteOut);
		// 字节数
		final int bytes = byteOut.toByteArray().length;
		// 目标字节数32k
		final int maxByteCount = 32 * 1024;

		// 求出缩放比例
		float rate = Math.min(1, (float)Math.sqrt((float)maxByteCount / bytes));
		// Scale both sides by the square root of the size ratio, because pixel count, and roughly
		// the JPEG size, follows area. A 128 KiB first encode gives sqrt(32768 / 131072) = 0.5,
		// which halves the width and height; a first encode already under 32 KiB keeps its size.
		Matrix matrix = new Matrix();
		matrix.setScale(rate, rate);

		// The first scaled copy is made from the original bitmap. The loop below then shrinks this
		// copy again and again and never goes back to the original.
		Bitmap temp = null;
		temp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);

		// 清空写出流
		byteOut.reset();
		// 将temp写入byteOut,图片质量用100, PNG质量忽略
		temp.compress(Bitmap.CompressFormat.JPEG, 100, byteOut);

		// 当写出的byte数大于目标byte数时再进行缩放到90%
		while (byteOut.toByteArray().length > maxByteCount) {
			// 将temp进行缩放到90%
			matrix.setScale(0.9F, 0.9F);
			// Each pass scales the current copy by 0.9 on both sides, so the pixel count falls to
			// about 81% of the last pass. Encoding stays at quality 100, so only size changes. For
			// example, a 40 KiB encode usually needs one or two passes to get to 32768 bytes or
			// less.
			temp = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(),
					temp.getHeight(), matrix, true);
			// 清空写出流
			byteOut.reset();
			// 将temp写入byteOut, 图片质量用100
			temp.compress(Bitmap.CompressFormat.JPEG, 100, byteOut);
		}
		// 显示压缩后的图片
		if (temp != null) {
			// The ImageView gets the same final bitmap whose JPEG bytes are encoded below, so the
			// preview matches the returned data.
			image.setImageBitmap(temp);
		}
		// The bytes come from the last compress call, which is the one that met the size limit.
		// Base64.DEFAULT wraps the output with line breaks, so the returned string has newlines in
		// it.
		byte[] jpegBytes = byteOut.toByteArray();
		String base64 = Base64
				.encodeToString(jpegBytes, Base64.DEFAULT);
		try {
			byteOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return base64;
	}
	// 图片压缩结束
}
