package com.priravan.anzhipostersdk.data;

/**
 * 本地缓存的一条事件日志
 */
public class LogBean {

	/**
	 * Boxed, so an unset id stays null instead of 0.
	 */
	public Integer adId;// 广告ID

	public int type;// 事件类型: 21显示, 22点击, 23下载, 24安装

	public int time;// 时间, 秒
}
