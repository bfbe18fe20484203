package com.coder.fouryear.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.coder.Constants;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件存储oss操作类
 */

public class OSSUtils {

	/**
	 * 单例模式
	 */
	private static OSSUtils instance;

	/**
	 * oss客户端对象
	 */
	private OSS oss;

	/**
	 * 上下文对象
	 */
	private Context context;


	/**
	 * 获取单例，首次调用时初始化
	 * @param context 上下文
	 * @return 单例对象
	 */
	public static OSSUtils getInstance(Context context){
		// The first caller's context is kept. Contexts passed on later calls are ignored.
		if(instance==null){
			instance=new OSSUtils(context);
			instance.context=context;
		}
		return instance;
	}
	
	/**
	 * 构造器
	 * @param context 上下文
	 */
	private OSSUtils(Context context){
		//普通文本AK/SK模式
		OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(Constants.keyID, Constants.secret);
		
		ClientConfiguration conf = new ClientConfiguration();
		conf.setConnectionTimeout(15000); // 连接超时，15秒
		conf.setSocketTimeout(15000); // socket超时，15秒
		conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
		conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次
		
		// Built once per process, so every upload, delete and download shares this client and its
		// limits.
		oss = new OSSClient(context, Constants.endPoint, credentialProvider, conf); 
		
	}

	/**
	 * oss初始化
	 * @param context 上下文
	 */
	public static void Init(Context context)
	{
		// Calling getOss only forces the singleton to be built; the returned client is discarded.
		OSSUtils.getInstance(context).getOss();
	}


	public OSS getOss(){
		return this.oss;
	}

	/**
	 * @param localPath 本地路径
	 * @param path 上传的文件夹路径
	 * @param fileName 文件名（包含后缀）
	 * @param onUpLoadSuccecss 上传成功回调
	 * @param onUpLoadFailed 上传失败回调
	 */
	public void putFile(String localPath, String path, String fileName,
						final OnUpLoadSuccess onUpLoadSuccecss, final OnUpLoadFailed onUpLoadFailed){
		byte[] data;
		try {
			// What is uploaded is the byte array from ImageThumbnail, not the raw file. On null or
			// IOException the failure callback is called, with no request, and nothing is uploaded.
			data = ImageThumbnail.compressAndGenImage(localPath, 1024 * 2);
			//上传文件对象若为空返回
			if (data==null) {
				onUpLoadFailed.onFailed(null, new ClientException("不是图片: " + localPath), null);
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
			onUpLoadFailed.onFailed(null, new ClientException(e), null);
			return;
		}
		// The key is a plain concatenation, so path needs its trailing "/": "img/" + "a.jpg" gives
		// "img/a.jpg".
		PutObjectRequest put = new PutObjectRequest("baizitech", path + fileName, data);

		put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
			@Override
			public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
				Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
			}
		});
		// Both callbacks are invoked without null checks, so callers must pass non-null listeners.
		oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
			@Override
			public void onSuccess(PutObjectRequest request, PutObjectResult result) {
				Log.d("PutObject", "UploadSuccess");

				Log.d("ETag", result.getETag());
				Log.d("RequestId", result.getRequestId());
				onUpLoadSuccecss.onSuccess(request, result);
			}

			@Override
			public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
				// The caller is notified before logging. Either exception argument may be null.
				onUpLoadFailed.onFailed(request, clientExcepion, serviceException);
				// 请求异常
				if (clientExcepion != null) {
					// 本地异常如网络异常等
					clientExcepion.printStackTrace();
				}
				if (serviceException != null) {
					// 服务异常
					Log.e("ErrorCode", serviceException.getErrorCode());
					Log.e("RequestId", serviceException.getRequestId());
					Log.e("HostId", serviceException.getHostId());
					Log.e("RawMessage", serviceException.getRawMessage());
				}
			}
		});

	}

	/**
	 * @param path 需要删除的文件和前缀路径
	 * @param fileName    文件名
	 * @param onDeleteSuccess  成功回调
	 * @param onDeleteFailed  失败回调
     */
	public void deleteFile(String path,String fileName,final OnDeleteSuccess onDeleteSuccess,final OnDeleteFailed onDeleteFailed){
		//实例化删除对象
		DeleteObjectRequest delete = new DeleteObjectRequest("baizitech", path+fileName);
		// The SDK calls back on its own thread; callers show a Toast, so both callbacks run on the
		// main thread.
		final Handler main = new Handler(Looper.getMainLooper());
		//删除异步任务
		oss.asyncDeleteObject(delete, new OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult>() {
            @Override
            public void onSuccess(final DeleteObjectRequest request, final DeleteObjectResult result) {
				main.post(new Runnable() {
					@Override
					public void run() {
						onDeleteSuccess.onSuccess(request,result);
					}
				});
            }
			@Override
			public void onFailure(final DeleteObjectRequest request, final ClientException clientExcepion, final ServiceException serviceException) {
				main.post(new Runnable() {
					@Override
					public void run() {
						onDeleteFailed.onFailed(request,clientExcepion,serviceException);
					}
				});
			}
        });
	}

	/**
	 * 获取对象的签名访问url
	 * @param objectKey 图片的外部路径
	 * @return url url地址，失败时为空字符串
	 */
	public String getUrlByObjectKey(String objectKey){
        //获取url.最后一个参数设置该url的到期时间(单位为秒)
		String url="";
		try {
			// The signed URL expires after 30 * 60 = 1800 seconds. On ClientException the empty
			// string is returned.
			url = oss.presignConstrainedObjectURL("baizitech", objectKey, 30 * 60);
		} catch (ClientException e) {
			e.printStackTrace();
		}
		return url;
	}
	public void getSmallUrlByObjectKey(final Handler picHandle,final String objectKey,final String scaleRequestStr) throws Exception {
		// The local name is the second "/" segment: "avatar/u1.jpg" gives "u1.jpg", and
		// "a/b/c.jpg" gives "b". A key without "/" throws before any request is made.
		final String cacheFileName = objectKey.split("/")[1];
		// The literal text "null" is skipped as well, and then no message is ever dispatched.
		if(cacheFileName!=null&&!cacheFileName.equals("null")) {
            //创建请求对象，传入空间的名称
            GetObjectRequest get = new GetObjectRequest("baizitech", objectKey);
            // Passed as the OSS processing parameter, so the server returns the transformed image
            // rather than the original.
            get.setxOssProcess(scaleRequestStr);

        //设置请求配置，并再往下有相应处理
        oss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                // The cache file is named only by cacheFileName. Different scale strings or
                // prefixes with the same segment share one file.
                File file = new File(Constants.PATH + File.separator + cacheFileName);
                BufferedOutputStream bos = null;
                try {
                    // If the file is already cached, its path is returned and the downloaded body
                    // is closed unread.
                    if (file.exists()) {
                        IOUtils.safeClose(result.getObjectContent());
                        //返回手机SD卡中的本地路径，供外部调用
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("path", Uri.fromFile(file).toString());
                        msg.setData(bundle);
                        // Queued on the handler's looper, as the SDK calls back on its own thread.
                        picHandle.sendMessage(msg);
                        return;
                    }
                    file.createNewFile();
                    bos = new BufferedOutputStream(new FileOutputStream(file));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                InputStream in = result.getObjectContent();
                byte[] buffer = new byte[1024];
                int len;

                try {
                    // The body is copied in 1024-byte chunks until read returns -1.
                    while ((len = in.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);
                    }
                } catch (Exception e) {
                    // A file that could not be made or filled is not kept as the cached picture,
                    // and no path is handed on.
                    e.printStackTrace();
                    file.delete();
                    return;
                } finally {
                    try {
                        IOUtils.safeClose(in);
                        IOUtils.safeClose(bos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                //返回手机SD卡中的本地路径，供外部调用
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("path", Uri.fromFile(file).toString());
                msg.setData(bundle);
                picHandle.sendMessage(msg);
            }
            @Override
            public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 客户端异常，比如网络异常等
                    clientExcepion.printStackTrace();
                }
                // On failure nothing is dispatched, so the handler receives no message.
                if (serviceException != null) {
                    // 服务端异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }
}


	/**
	 * Receives the put request and result once putFile's upload completes.
	 */
	public interface  OnUpLoadSuccess
	{
		void onSuccess(PutObjectRequest request, PutObjectResult result);
	}

	public interface  OnUpLoadFailed
	{
		void onFailed(PutObjectRequest request,  ClientException clientExcepion, ServiceException serviceException);
	}


	public interface OnDeleteSuccess
	{
		void onSuccess(DeleteObjectRequest request, DeleteObjectResult result);
	}

	public interface OnDeleteFailed
	{
		void onFailed(DeleteObjectRequest request,  ClientException clientExcepion, ServiceException serviceException);
	}
}
