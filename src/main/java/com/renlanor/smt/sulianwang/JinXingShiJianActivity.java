/*
 * The JXMETHOD screen: JingTingShiJianActivity with its own layout and title.
 */
package com.renlanor.smt.sulianwang;

/**
 * 禁行时间：与禁停时间相同的界面和校验，只是标题和指令名不同。
 */
public class JinXingShiJianActivity extends JingTingShiJianActivity {
	public JinXingShiJianActivity() {
		super(R.layout.jin_xing_shi_jian, "禁行时间", "JXMETHOD");
	}
}
