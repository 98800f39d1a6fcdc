/*
 * Empty class with no fields or methods.
 */
package com.privevel.mobile.hisports.bean;

public class ChannelItem {
}
