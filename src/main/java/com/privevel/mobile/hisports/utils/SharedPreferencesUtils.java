/*
 * Stores and reads values in one named SharedPreferences file, opened with MODE_PRIVATE from the
 * stored context on every call, so an instance holds only the context and the file name. Each
 * write goes through its own editor and is committed synchronously. Plain values are read by typed
 * getters with fixed defaults. Whole objects are Java-serialized and kept as Base64 strings, so
 * getObject can only read what setObject wrote under the same key. A few helpers use fixed keys
 * for the saved city, the "isFirstLogin" flag and the "pt_release" time.
 */
package com.privevel.mobile.hisports.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.privevel.mobile.hisports.bean.KCityDicVersion;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class SharedPreferencesUtils {

    /**
     * Name of the preferences file every method opens; instances built with the same name read and
     * write the same data.
     */
    String name;

    /**
     * Only the public getValue checks this for null; every other method calls it directly.
     */
    Context context;

    public SharedPreferencesUtils(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    /**
     * Opens the file and hands off to the private overload, which picks the typed getter from cls;
     * a null context raises a RuntimeException instead of returning a default.
     */
    public <T> T getValue(String key, Class<T> cls) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(name, Context
                    .MODE_PRIVATE);
            return getValue(key, cls, sp);
        } else {
            throw new RuntimeException("请先调用带有context，name参数的构造！");
        }
    }

    /**
     * 用来保存一个对象
     *
     * @param key
     * @param object
     */
    public void setObject(String key, Object object) {
        // The object must be Serializable, otherwise writeObject throws NotSerializableException,
        // an IOException that is printed below and leaves the stored value unchanged.
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        //创建字节输出流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //创建对象输出流，并指定为baos写对象数据
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(baos);
            out.writeObject(object);
            //将对象的Byte数组进行Base64编码
            String objectVal = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            //保存数据
            SharedPreferences.Editor editor = sp.edit();
            // The Base64 text replaces any earlier value under this key.
            editor.putString(key, objectVal);
            // commit blocks until the write is done; its boolean result is ignored.
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 取出一个对象
     *
     * @param key
     * @param <T>
     * @return
     */
    public <T> T getObject(String key, Class<T> cls) {
        // Stays null when the key is missing or decoding fails, so a null result means either "not
        // stored" or "unreadable".
        T object = null;
        System.out.println(context);
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // A missing key skips decoding and returns null straight away.
        if (sp.contains(key)) {
            //获取字符串
            String objectVal = sp.getString(key, null);
            //将字符串转换为Byte数组
            byte[] buffer = Base64.decode(objectVal, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
            ObjectInputStream ois = null;
            try {
                // cls is not used to check the result; the cast to T is unchecked, so an object of
                // another class only fails where the caller uses it as T.
                ois = new ObjectInputStream(bais);
                //返回cls类型对象
                object = (T) ois.readObject();
            } catch (StreamCorruptedException e) {
                // StreamCorruptedException is a subclass of IOException, so this catch must stay
                // ahead of the general one; both leave object null.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                // Thrown when the stored bytes name a class that cannot be loaded, for example
                // after that class was renamed; object stays null.
                e.printStackTrace();
            } finally {
                try {
                    if (bais != null) {
                        bais.close();
                    }
                    if (ois != null) {
                        ois.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return object;
    }

    /**
     * 得到对应的值
     *
     * @param key
     * @param cls
     * @param sp
     * @param <T>
     * @return
     */
    private <T> T getValue(String key, Class<T> cls, SharedPreferences sp) {

        // 包装类型没有无参构造，直接按类型判断
        if(cls == Integer.class){
            // Defaults for an absent key are 0, "", false, 0L and 0f, so getValue("cityId",
            // Integer.class) on an empty file returns 0, not null; each getter throws
            // ClassCastException if the key was stored as another type.
            return  (T) Integer.valueOf(sp.getInt(key,0));
        }else if(cls == String.class){
            return   (T)sp.getString(key,"");
        }else if(cls == Boolean.class){
            return (T)Boolean.valueOf(sp.getBoolean(key,false));
        }else if(cls == Long.class){
            return (T) Long.valueOf(sp.getLong(key,0));
        }else if(cls == Float.class){
            return (T)Float.valueOf(sp.getFloat(key,0));
        }

        // Any other class, including primitive ones such as int.class, ends here and null is
        // returned, which throws NullPointerException if the caller unboxes it.
        Log.e("system","无法找到"+key+"对应的值");

        return null;
    }

    /**
     * Name and id go into one commit under "city" and "cityId", which getCityDic reads back; a
     * null city throws before anything is written.
     */
    public void saveCityPref(KCityDicVersion city) {
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("city", city.name);
        editor.putInt("cityId", city.cid);
        editor.commit();
    }

    public KCityDicVersion getCityDic() {
        KCityDicVersion city = null;
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        String name = sp.getString("city", "");

        // An absent or empty "city" means no saved city and null is returned; cityId falls back to
        // -1 only when a name exists without an id.
        if (!"".equalsIgnoreCase(name)) {
            city = new KCityDicVersion();
            city.cid = sp.getInt("cityId", -1);
            city.name = sp.getString("city", "");
        }

        return city;
    }

    /**
     * Sets "isFirstLogin" to true; isFirstLogin returns false until this has run once for this
     * file.
     */
    public void saveUserLoginStatu() {
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isFirstLogin", true);
        editor.commit();

    }

    public boolean isFirstLogin() {
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return sp.getBoolean("isFirstLogin", false);

    }

    public long getReleasePayTime() {
        SharedPreferences sp = context
                .getSharedPreferences(name, Context.MODE_PRIVATE);
        // 0 means nothing is stored under "pt_release"; no method of this class writes that key.
        long time = sp.getLong("pt_release", 0);
        return time;
    }


    public void saveStringPref(String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }



    public String getStringPref(String key) {
        String value = "";
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        if (sp != null) {
            // A missing key and a stored empty string both yield "", so the two cannot be told
            // apart here.
            value = sp.getString(key, "");
        }

        return value;
    }

    public void saveBooleanPref(String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
    }


    public boolean getBooleanPref(String key, boolean defaultValue) {
        boolean value = false;
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        if (sp != null) {
            // defaultValue applies when the key is absent; the local false is returned only if sp
            // is null.
            value = sp.getBoolean(key, defaultValue);
        }

        return value;
    }

}
