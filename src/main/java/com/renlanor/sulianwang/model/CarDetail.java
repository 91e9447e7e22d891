/*
 * Serializable declaration of user profile, company, car and latest-position fields, all strings,
 * each described in its own trailing comment. It has only the default constructor and no methods,
 * so its private fields can be filled or read from outside only by reflection, such as a
 * field-based JSON mapper.
 */
package com.renlanor.sulianwang.model;

import java.io.Serializable;

public class CarDetail implements Serializable {
	private String user_id;                     //用户标识   
	private String user_name    ;               //用户名
	private String user_pwd     ;               //用户密码
	private String user_sex     ;               //性别                
	private String user_birthday;               //生日                 
	private String user_mobile_phone;           //手机号码          
	private String user_home_phone;             //私人电话                
	private String user_home_addr   ;           //家庭详细地址                
	private String user_cmpy_name   ;           //公司名字             
	private String user_cmpy_addr ;             //公司详细地址                 
	private String user_cmpy_phone ;            //公司电话     
	private String user_car_type ;              //车的类型                 
	private String user_car_num  ;              //车牌号                
	private String user_car_color ;             //车牌颜色                 
	private String user_last_speed ;            //车的最新速度                
	private String user_last_lng ;              //车最新坐标经度                 
	private String user_last_lat ;              //车最新坐标纬度                
	/**
	 * The heading stays text; the 0-360 range is not checked here.
	 */
	private String user_last_course ;          //车的行驶方向(0-360)                 
	private String user_sim_card ;              //sim卡电话号码                 
	private String user_datetime  ;             //车最新的时间(车推送上来的)                 
	private String user_recv_datetime  ;        //车最新的接受时间(收到的服务器时间)
	
	
}
