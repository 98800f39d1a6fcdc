package com.privevel.mobile.hisports.view.popuwindow;

import android.graphics.drawable.Drawable;

import com.privevel.mobile.hisports.bean.GetStadiumsWithCardType.CardType;
import com.privevel.mobile.hisports.bean.KDicVersion;

/**
 * 弹出列表的一项：字典项（运动类型、球场）或会员卡类型
 */
public class PopuItem {
	private KDicVersion item;
	private CardType cardItem;
	private Drawable icon;

	public PopuItem(KDicVersion item, Drawable icon) {
		this.item = item;
		this.icon = icon;
	}

	public PopuItem(CardType cardItem) {
		this.cardItem = cardItem;
	}

	public KDicVersion getItem() {
		return item;
	}

	public CardType getCardItem() {
		return cardItem;
	}

	Drawable getIcon() {
		return icon;
	}

	String getTitle() {
		if (item != null) {
			return item.name;
		}
		return cardItem != null ? cardItem.name : "";
	}
}
