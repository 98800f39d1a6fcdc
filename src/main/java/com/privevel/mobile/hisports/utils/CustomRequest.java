package com.privevel.mobile.hisports.utils;

/**
 * 表单请求；代码中只用作字段类型。
 */
public class CustomRequest {
}
