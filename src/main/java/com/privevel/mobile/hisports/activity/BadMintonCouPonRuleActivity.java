package com.privevel.mobile.hisports.activity;

/**
 * 优惠券使用规则：与帮助页同样按 type 取文章显示
 */
public class BadMintonCouPonRuleActivity extends BadMintonOrderHelpActivity {
}
