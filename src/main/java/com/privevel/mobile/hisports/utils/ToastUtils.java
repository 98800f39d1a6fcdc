/*
 * Shows short Android toasts, keeping one cached Toast per placement so that repeated messages
 * replace the visible text instead of queueing new toasts. All four placements share the static
 * mContext. When a call passes the same context as the previous call, the cached toast for that
 * placement is reused with the new text. A different context replaces mContext and rebuilds only
 * the toast for the placement called, so the other cached toasts keep their earlier context.
 */
package com.privevel.mobile.hisports.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Context from the last call of any method, compared by identity.
     */
    private static Context mContext = null;
    /**
     * 最普通的toast弹短消息，如果进行setText操作后就，就show，节省频繁弹toast时间
     */
    private static Toast mToast = null;
    private static Toast centerToast = null;
    /**
     * Centred, then moved 150 pixels down through the y offset.
     */
    private static Toast centerDownToast = null;
    /**
     * Shared by both getDiyToast overloads, so whichever one builds it sets the offsets.
     */
    private static Toast diyToast = null;

    public static void getNormalToast(Context context,String content){
        // 如果不是同一个context，则重新Toast.makeText
        if (mContext == context) {
            // Can still be null with a matching context when another placement set mContext first,
            // so it is built on demand.
            if (mToast == null) {
                mToast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
            }
            mToast.setText(content);

        } else {
            mContext = context;
            mToast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
        }
        mToast.show();


    }

    public static void getNormalCenterToast(Context context,String content){
        // 如果不是同一个context，则重新Toast.makeText
        if (mContext == context) {
            if (centerToast == null) {
                centerToast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
                centerToast.setGravity(Gravity.CENTER, 0, 0);
            }
            centerToast.setText(content);

        } else {
            mContext = context;
            centerToast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
            centerToast.setGravity(Gravity.CENTER, 0, 0);
        }
        centerToast.show();


    }
    public static void getCenterDownToast(Context context,String content){
        // 如果不是同一个context，则重新Toast.makeText
        if (mContext == context) {
            if (centerDownToast == null) {
                centerDownToast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
                centerDownToast.setGravity(Gravity.CENTER, 0, 150);
            }
            centerDownToast.setText(content);

        } else {
            mContext = context;
            centerDownToast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
            centerDownToast.setGravity(Gravity.CENTER, 0, 150);
        }
        centerDownToast.show();


    }
    public static void getDiyToast(Context context,int x,int y,String content){
        // 如果不是同一个context，则重新Toast.makeText
        if (mContext == context) {
            // Offsets are applied only when the toast is built; with the same context, calling (0,
            // 100) and then (0, 300) shows both messages at y offset 100.
            if (diyToast == null) {
                diyToast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
                diyToast.setGravity(Gravity.CENTER, x, y);
            }
            diyToast.setText(content);

        } else {
            mContext = context;
            diyToast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
            diyToast.setGravity(Gravity.CENTER, x, y);
        }
        diyToast.show();


    }
    /**
     * The x offset is fixed at 0 and position is used as the y offset from centre; the toast is
     * shared with the x/y overload.
     */
    public static void getDiyToast(Context context,int position,String content){
        // 如果不是同一个context，则重新Toast.makeText
        if (mContext == context) {
            if (diyToast == null) {
                diyToast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
                diyToast.setGravity(Gravity.CENTER, 0, position);
            }
            diyToast.setText(content);

        } else {
            mContext = context;
            diyToast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
            diyToast.setGravity(Gravity.CENTER, 0, position);
        }
        diyToast.show();


    }
}
