/*
 * Java front end to a native T9 contact search library. initialize builds two file paths under the
 * app's files directory, has PinyinFileCopier copy the needed files, loads the native library and
 * passes the polyphone path to native init. The native methods then add, replace, delete and
 * search contacts keyed by integer ID, and dealloc frees the native search memory. Because the
 * library is loaded inside initialize, initialize must run before any native method is called. The
 * paths are static and shared, and the single instance is created eagerly.
 */
package com.belvatro.security.plugin.T9Search.util;

import android.content.Context;

import com.belvatro.security.plugin.T9Search.model.SearchContactResult;

import tcs.LogUtil;

public class T9SearchUtil {

    private static String pinyinDataPath;

    public static String polyphonePath; // 多音字文件拷贝路径

    private static T9SearchUtil instance = new T9SearchUtil();

    public static T9SearchUtil getInstance() {
        return instance;
    }

    /**
     * 初始化数据
     *
     * @return 数据文件拷贝成功且初始化过程中没有异常时返回 true
     */
    public boolean initialize(Context context) {
        // Both files sit under filesDir/PY; only polyphonePath is handed to native code here.
        pinyinDataPath = context.getFilesDir().getAbsolutePath() +
                "/PY/PinyinData.txt";
        polyphonePath =context.getFilesDir().getAbsolutePath() +
                "/PY/polyphone.dat";
        boolean copyOk = false;

       // 拷贝程序所依赖的相关文件运行前需要拷贝到手机内存目录
        PinyinFileCopier fileTool = new PinyinFileCopier(context);

        // This call is outside the try and catch(Exception), so a library load Error propagates to
        // the caller instead of producing a false result.
        System.loadLibrary("T9SearchUtil");
        try {
            copyOk = fileTool.copyFiles();

            LogUtil.d("COPY",copyOk+"");

            // Native init runs only after a successful copy, and its return code is only logged,
            // so the returned value reflects just the copy step and any exception.
            if (copyOk) {
                int returnCode = instance.Native_searchContactInit(polyphonePath);
                LogUtil.d("SC",returnCode+"   "+polyphonePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            copyOk = false;
        }

        return copyOk;
    }

    /**
     * 添加联系人判断是否需要，添加新的联系人，添加到内存中做搜索操作
     *
     * @param ID
     * @param name
     * @param number
     */
    public native int Native_addSearchContactInfo(int ID, String name,
                                                  String number);

    /**
     * 修改联系人的信息
     *
     * @param ID
     * @param name
     * @param number
     */
    public native int Native_replaceContact(int ID, String name, String number);

    /**
     * 删除联系人列表中的联系人
     *
     * @param ID
     */
    public native int Native_deleteContact(int ID);

    /**
     * 搜索联系人的架构方法，用来初始化相关参数以及内容
     *
     * @param piffilePath
     */
    public native int Native_searchContactInit(String piffilePath);

    /**
     * 释放联系人搜索中内存
     */
    public native void Native_searchContactDealloc();

    /**
     * 根据用户输入T9输入法的输入内容在联系人列表中搜索
     *
     * @param input
     */
    public native SearchContactResult[] Native_searchContactWitchT9KeyMatch(
            String input, String contactPinyinBuffer, String[] contactListBuffer);

}
