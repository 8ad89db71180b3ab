/*
 * Keeps a list of pay notify records in memory and stores it as one Base64 text file in the
 * activity's cache directory. getInstance builds the single instance. getPayNotifyList loads the
 * file once into mAccoutList. savePayNotify puts a record at the front and rewrites the whole file
 * through savePayNotifyListToFile, and getPayNotifyListFromFile decodes it again with a reader
 * that resolves only classes accepted by isPayNotifyClass. File names are fixed at class load from
 * the configured game id, and the cache path is memoized on first use, so GMSDK must already hold
 * an activity before the first call.
 */
package com.global.sdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.global.sdk.GMSDK;
import com.global.sdk.base.Config;
import com.global.sdk.model.PayNotifyBean;
import com.global.sdk.permission.PermissionUtils;
import com.global.sdk.permission.request.CheckPermission;
import com.gm88.gmutils.SDKLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Local serialization of pay notify records, read & write
 */
public class SerializeUtils implements Serializable{

    private static final String TAG = SerializeUtils.class.getSimpleName();
    private static Object instanceLock = new Object();
    private static SerializeUtils mInstance = null;
    private String mFilePath ;
    /**
     * Built once at class initialization from the game id, e.g. game id 123 gives
     * /guaimao/outsea123, so a later change of id is not seen here.
     */
    private static final String ACCOUNT_FILE_NAME = "/guaimao/outsea" + Config.getInstance().getGameId();

    /**
     * Appended to the activity's cache directory by getDiskCacheDir; this is the file that the
     * read, write and delete methods below use.
     */
    private static final String NEW_ACCOUNT_FILE_NAME = "/guaimao/outseapay" + Config.getInstance().getGameId();
    /**
     * In-memory copy of the records, newest first; it stays null until getPayNotifyList or
     * savePayNotify loads it.
     */
    private List<PayNotifyBean> mAccoutList;
    private String newFilePath;


    private String [] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    /**
     * Evaluated when the singleton is constructed, so GMSDK.getActivity() must already return an
     * activity; getPayNotifyListFromFile checks whether both listed permissions are denied.
     */
    private List<String> deniedPermissions = CheckPermission.checkPermissionDenied(GMSDK.getActivity(),permissions);

    /**
     * Lazy singleton; locking instanceLock keeps two threads from each building an instance on first
     * use.
     */
    public static SerializeUtils getInstance(){
        if(mInstance == null) {
            synchronized(instanceLock){
                if (mInstance == null) {
                    mInstance = new SerializeUtils();
                }
            }
        }
        return mInstance;
    }

    private SerializeUtils(){

    }

    /**
     * Reads the disk only while mAccoutList is null, then keeps returning the same list object, so
     * changes made by savePayNotify are seen by later callers; a missing, empty or unreadable file
     * yields an empty list, never null.
     */
    public List<PayNotifyBean> getPayNotifyList(){

        if(mAccoutList == null){
            mAccoutList = getPayNotifyListFromFile();
        }

        if(mAccoutList == null){
            mAccoutList = new ArrayList <>();
        }

        return mAccoutList;
    }


    public List<PayNotifyBean> getPayNotifyListFromFile(){

        List<PayNotifyBean> list = null;

        // Read the cache file that savePayNotifyListToFile writes.
        File file = new File(getDiskCacheDir());

        File sfile = new File(getDiskCacheDir());

        if(!file.exists()){
            Log.w(TAG, "file account is not exists !!!");
            return null;
        }

        StringBuilder sb;
        String content = null;
        try{
            sb = new StringBuilder();

            String line;

            BufferedReader br = null;
            // file and sfile are both built from getDiskCacheDir, so both branches open the same
            // cache path; the permission check only picks which File object is read.
            if(this.deniedPermissions.size()==2){
                br = new BufferedReader(new InputStreamReader(new FileInputStream(sfile)));
            }else if (file.exists()) {
                br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            }



            // Lines are rejoined with the platform separator so the Base64 text, which the DEFAULT
            // flag wraps across lines when written, comes back as one string; the first line gets
            // no leading separator.
            if((line = br.readLine()) != null){
                sb.append(line);
                while ((line = br.readLine()) != null) {
                    sb.append(System.getProperty("line.separator"));
                    sb.append(line);
                }
            }
            br.close();
            content = sb.toString();
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }

        if(TextUtils.isEmpty(content)){
            SDKLog.w(TAG, "file account is emtpy !!!");
            return null;
        }


        ObjectInputStream oi;
        try{
            byte[] bytes = Base64.decode(content, Base64.DEFAULT);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
            // resolveClass rejects any class not accepted by isPayNotifyClass before it is loaded,
            // so a file holding other types fails with InvalidClassException and the method
            // returns null through the catch below.
            oi = new ObjectInputStream(byteArrayInputStream) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!isPayNotifyClass(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "unexpected class in pay notify file");
                    }
                    return super.resolveClass(desc);
                }
            };
            Object object = oi.readObject();
            SDKLog.e(TAG,"Object list is ?  : "+(object==null?"null":object.toString()));
            // Only the outer type is checked here; elements are cast to PayNotifyBean only when
            // callers read them.
            if(object instanceof List){
                list = (List<PayNotifyBean>)object;
                SDKLog.e(TAG,"list is  ?  : "+(list==null?"null":list.toString()));
            }else{
                SDKLog.w(TAG, "[getPayNotifyListFromFile] raed base64 can not convert to list !!!");
            }
        }catch(Exception e){
            SDKLog.e(TAG, "[getPayNotifyListFromFile] failed,", e);
        }

        SDKLog.d(TAG, "[getPayNotifyListFromFile] PayNotifyBean list size: " + (list==null ? "0" : list.size()));
        return list;
    }

    /**
     * Classes that may appear in a serialized pay notify list.
     */
    private static boolean isPayNotifyClass(String name) {
        if (name == null) {
            return false;
        }
        if (name.equals(ArrayList.class.getName())) {
            return true;
        }
        String beanName = PayNotifyBean.class.getName();
        String modelPackage = beanName.substring(0, beanName.lastIndexOf('.') + 1);
        // Allows every class in the same package as PayNotifyBean, found by cutting the bean's
        // full name just after its last dot.
        if (name.startsWith(modelPackage)) {
            return true;
        }
        // Accepts classes directly in java.lang such as java.lang.String or java.lang.Integer, but
        // not subpackages like java.lang.reflect, because no further dot may follow the prefix.
        if (name.startsWith("java.lang.") && name.indexOf('.', "java.lang.".length()) < 0) {
            return true;
        }
        return name.length() == 2 && name.charAt(0) == '[';
    }

    /**
     * Save an order
     * @param payNotifyBean pay notify record
     */
    public void savePayNotify(PayNotifyBean payNotifyBean){
        if(getPayNotifyList() == null) {
            mAccoutList = new ArrayList <>();
        }

        // A record with the same purchase id is removed first, so each id appears once and the
        // updated record moves to the front.
        int index = getUserIndex(payNotifyBean, mAccoutList);
        SDKLog.d(TAG, "save user index:"+ index);
        if(index != -1){
            // Delete old records
            mAccoutList.remove(index);
        }

        //Add first position
        mAccoutList.add(0, payNotifyBean);

        // The whole list is rewritten on every save; if the write fails it is only logged, and the
        // in-memory list still keeps the new record.
        savePayNotifyListToFile(mAccoutList);
    }


    /**
     * Finds the record with the same purchase id.
     * @return index in the list, or -1 if not found
     */
    private  int getUserIndex(PayNotifyBean payNotifyBean, List<PayNotifyBean> list) {
        if (payNotifyBean == null || list == null) {
            SDKLog.w(TAG, "[getUserIndex] user is null or list is null !!!");
            return -1;
        }

        for (int i = 0; i < list.size(); i++) {

            SDKLog.d(TAG, "list user,  getPurchaseId:" + list.get(i).getPurchaseId());

            // A new record with a null or empty purchase id never matches, so it is always added
            // without replacing anything; otherwise the first equal id wins.
            if (!TextUtils.isEmpty(payNotifyBean.getPurchaseId())){
                if (payNotifyBean.getPurchaseId().equals(list.get(i).getPurchaseId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void savePayNotifyListToFile(List<PayNotifyBean> list){

        if(list == null){
            SDKLog.w(TAG, "[savePayNotifyListToFile]  PayNotifyBean list is null !!!");
            return ;
        }

        SDKLog.d(TAG, "PayNotifyBean list size:"+ list.size());
        SDKLog.d(TAG, "PayNotifyBean list :"+ list.toString());

        ObjectOutputStream oos ;
        ByteArrayOutputStream byteArrayOutputStream ;
        try{
            //Serialize list
            byteArrayOutputStream = new ByteArrayOutputStream();
            // Standard Java serialization writes the whole list, which needs PayNotifyBean and its
            // fields to be Serializable; Base64 then turns the bytes into text for the file.
            oos = new ObjectOutputStream(byteArrayOutputStream);
            oos.writeObject(list);

            byte[] bytes = byteArrayOutputStream.toByteArray();
            String base64 = new String(Base64.encode(bytes, Base64.DEFAULT));

            File file = new File(this.getDiskCacheDir());

            SDKLog.d(TAG,"getFilePath  :  "+file.getAbsolutePath());
            // Parent directories under the cache dir are created on the first save; FileWriter
            // with append false then replaces any earlier content.
            if (!file.exists()) {
                File parentFile = file.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
            }
            BufferedWriter bw = new BufferedWriter(new FileWriter(file, false));
            bw.write(base64);
            bw.close();
        }catch(Exception e){
            SDKLog.e(TAG, "[savePayNotifyListToFile] error,", e);
        }
    }

    /**
     * Deleting a File: the cache file that savePayNotifyListToFile writes
     */
    public void deleteFile(){
        File file = new File(getDiskCacheDir());
        if(file.exists()){
            file.delete();
            try {
                // The file is recreated empty rather than left absent, so the next read finds it,
                // sees empty content and returns null.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the external storage path once and memoizes it; this path is separate from the cache
     * path that the read and write methods use.
     */
    public String getFilePath(){
        if(TextUtils.isEmpty(mFilePath)){
            mFilePath = getSDCardPath() + ACCOUNT_FILE_NAME;
        }
        return mFilePath;
    }

    public String getSDCardPath(){
        if(isSDCardExist()){
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }else{
            // Fallback when external storage is not mounted; ACCOUNT_FILE_NAME is appended to it
            // as is.
            return "/sdcard/";
        }
    }

    public String getDiskCacheDir (){
        if(TextUtils.isEmpty(newFilePath)){
            // Memoized after the first call, which needs GMSDK.getActivity() to be non-null.
            newFilePath = GMSDK.getActivity().getCacheDir() + NEW_ACCOUNT_FILE_NAME;
        }
        return newFilePath;

    }


    private boolean isSDCardExist(){
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            return true;
        }
        return false;
    }


    public boolean isGrantExternalRW(Activity activity) {

        // Below API 23 permissions are granted at install, so true is returned without a check; on
        // 23 and above a missing write permission triggers a request for both and returns false,
        // and the answer goes to the activity's permission callback under
        // PermissionUtils.ResultCode1.
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.M && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {

            activity.requestPermissions(new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, PermissionUtils.ResultCode1);


            return false;
        }


        return true;
    }

}
