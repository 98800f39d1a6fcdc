/*
 * Holds the response to adding an existing card: result flag, message, total, and the card id in
 * data.
 */
package com.privevel.mobile.hisports.bean;

import java.io.Serializable;

public class AddExistCardRsp implements Serializable {

		public String data;//cardid
		public String msg;
		public String total;
		public boolean result;
}
