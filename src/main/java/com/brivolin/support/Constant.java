package com.brivolin.support;

/** 常量 */
public interface Constant {
	// 分类
	public static final int TYPE_NEWS = 1;			// 新闻
	/**
	 * These are the entity_type codes sent to the server for categories, collections and comments.
	 */
	public static final int TYPE_COMPANY = 2;		// 企业
	public static final int TYPE_BUSINESS = 3;		// 业务
	public static final int TYPE_PRODUCT = 4;		// 产品
	public static final int TYPE_TOPIC = 5;			// 专题
	public static final int TYPE_EMPLOY = 6;		// 招聘
	public static final int TYPE_EXHIBITION = 7;	// 展览
}
