/*
 * Loads bitmaps asynchronously, trying a process-wide memory cache, then a file on disk, then the
 * network. loadDrawable returns a cached bitmap directly, or returns null and has LoadBitmap queue
 * a job on this instance's single-thread executor. The job reads the file named filename under
 * FileUtil.getDefaultPic() or downloads imageUrl, decodes it with optional downsampling and
 * re-encodes it through compressImage. It then caches the result by URL and posts it to a Handler
 * that calls the GameImageCallback. Downloads are written to disk by saveBitmap so later loads
 * take the file path, and after shutDownExecutorService no new jobs run and their callbacks never
 * fire.
 */
package com.zenteno.youxihezi.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class AsyncDetailBigImageLoader 
{
	/**
	 * Static, so every loader instance shares it; soft references let the collector free bitmaps
	 * under memory pressure, after which get() returns null and the next request reloads the
	 * image.
	 */
	private static Map<String, SoftReference<Bitmap>> imageCache = 
								Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	
	/**
	 * One worker thread, so queued loads run one after another in submission order.
	 */
	private ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
	
	/**
	 * shutdownNow interrupts the running job and drops queued ones; nulling the field makes
	 * LoadBitmap skip submission from then on.
	 */
	public void shutDownExecutorService(){
		if(service != null){
			service.shutdownNow();
			service = null;
		}
	}
	
	public Bitmap loadDrawable(final Context aContext, final String imageUrl, 
			final GameImageCallback callback,final String filename,final int vWidth, final int vHeight) {
		
        // A hit returns synchronously and the callback is not invoked; a collected or recycled
        // bitmap falls through to a fresh load.
        if (imageCache.containsKey(imageUrl)) 
        {
            SoftReference<Bitmap> reference = imageCache.get(imageUrl);
            if(reference != null){
            	Bitmap bitmap = reference.get();
            	if(bitmap != null && !bitmap.isRecycled()){
            		return bitmap;
            	}
            }else{
            	imageCache.remove(imageUrl);
            }
         
        }
        
        // Built with the no-argument constructor, the Handler binds to the calling thread's
        // Looper, so this method must be called on a thread that has one, such as the main thread,
        // and the callback runs there.
        final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message){
				callback.imageLoaded(imageUrl, (Bitmap)message.obj);
			}
        };
        
        LoadBitmap(aContext, imageUrl, handler,filename,vWidth,vHeight);
    			
        return null;
    }
    
    private void LoadBitmap(final Context aContext, final String imageUrl, final Handler handler,final String filename,
    		final int vWidth, final int vHeight){

    	// The Thread is used only as a Runnable for the executor and is never started itself.
    	Thread thread = new Thread() {
			@Override
			public void run() {
				Bitmap retbit=null;
				// The disk file is checked before the network, so an existing file for filename is
				// used even if imageUrl points elsewhere.
				File file=new File(filePath(filename));
				if(file.exists()){
					retbit=getLoacalBitmap(file,vWidth,vHeight);
				}else{
					retbit=getNetBitmap(imageUrl, aContext, vWidth, vHeight, filename);
				}
				// On a null result nothing is cached or posted, so callers get no callback for a
				// failed load.
				if(retbit!=null){
					imageCache.put(imageUrl, new SoftReference<Bitmap>(retbit));
					Message message = handler.obtainMessage(0, retbit);
					handler.sendMessage(message);
				}
				
			}
    	};
    	if(service != null && !service.isShutdown()){
    		service.submit(thread);
    	}  
    }
    
    /**
     * Synchronized on the instance; parent directories are created as needed, and a failed
     * compress or an I/O error deletes the partial file.
     */
    public synchronized void saveBitmap(String filename,Bitmap bitmap){
		File file=new File(filePath(filename));
		if(!file.getParentFile().exists()){
			file.getParentFile().mkdirs();
		}
		FileOutputStream out=null;
		try{
			out=new FileOutputStream(file);
			if(bitmap != null && out!=null){
				 if(bitmap.compress(Bitmap.CompressFormat.PNG, 80, out)) {
					    out.flush();
					    out.close();
				 } else {
					    out.close();
					    deleteFile(file);
				 }
			}
		 	 
		} catch (FileNotFoundException e) {
			deleteFile(file);
		}catch (IOException e) {
			deleteFile(file);
		}finally{
				if(out!=null){
					try {
						out.flush();
					} catch (IOException e) {
					}
					try {
						out.close();
					} catch (IOException e) {
					}
				}
		}
	}
	
	private void deleteFile(File srcPath){
		if(srcPath.exists()){
			srcPath.delete();
		}
	}
	
	public String filePath(String filename){
		StringBuffer stringBuffer =new StringBuffer();
		stringBuffer.append(FileUtil.getDefaultPic())
					.append(File.separator)
					.append(filename);
		return stringBuffer.toString();
	}
	
    /**
     * Encodes the bitmap to PNG in memory, recycles the input and decodes a new bitmap from those
     * bytes, so callers must not use the argument afterwards; returns null for null input or when
     * decoding throws.
     */
    private Bitmap compressImage(Bitmap image) {  
    	 ByteArrayOutputStream baos =null;
		 ByteArrayInputStream isBm =null;
		  Bitmap bitmap=null;
		  if(image != null){
			  try {
				 baos = new ByteArrayOutputStream();
			     image.compress(Bitmap.CompressFormat.PNG, 30, baos);//png压缩
				if(!image.isRecycled()){
					image.recycle();
				}
				  isBm = new ByteArrayInputStream(baos.toByteArray());    
				  bitmap = BitmapFactory.decodeStream(isBm, null, null);
			} catch (Exception e) {
				
			}finally {
				if (baos != null) {
					try {
						baos.flush();
					} catch (IOException e) {
					}
					try {
						baos.close();
					} catch (IOException e) {
					}
				}
				if (isBm != null) {
					try {
						isBm.close();
					} catch (IOException e) {
					}
				}
			}
		}else{
			if (baos != null) {
				try {
					baos.flush();
				} catch (IOException e) {
				}
				try {
					baos.close();
				} catch (IOException e) {
				}
			}
			if (isBm != null) {
				try {
					isBm.close();
				} catch (IOException e) {
				}
			}
		}
		  return bitmap;
    }
	
	
    /**
     * vWidth and vHeight must both be zero (full size) or both non-zero (downsampled); if exactly
     * one is zero neither branch runs and null is returned.
     */
    public Bitmap getLoacalBitmap(File srcPath,int vWidth,int vHeight){
    	Bitmap bitmap=null;
    	FileInputStream fileInputStream =null;
    	try{  
    		if(vWidth==0 && vHeight==0){
        		  fileInputStream=new FileInputStream(srcPath); 
                  bitmap= compressImage(BitmapFactory.decodeStream(fileInputStream));
        	}else if(vWidth!=0 && vHeight!=0){
        		 BitmapFactory.Options newOpts = new BitmapFactory.Options();
                 newOpts.inPreferredConfig = Bitmap.Config.RGB_565; 
                 newOpts.inPurgeable = true;// 同时设置才会有效 
        		 newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收 
        	
                 // This first pass only fills outWidth and outHeight without allocating pixels; it
                 // consumes the stream, which is why the file is reopened before the real decode.
                 newOpts.inJustDecodeBounds = true;  
                 fileInputStream=new FileInputStream(srcPath);  
                 BitmapFactory.decodeStream(fileInputStream, null, newOpts);
                    
                 newOpts.inJustDecodeBounds = false;  
                 int w = newOpts.outWidth;  
                 int h = newOpts.outHeight;	            
                 float ww = vWidth;
                 float hh = vHeight;
                 int be = 1;//be=1表示不缩放	            
                 // Example: a 1200x800 file for a 400x300 view gives beh=round(2.67)=3 and
                 // bew=round(3.0)=3, so inSampleSize is 3; a square 100x100 image for a 300x300
                 // view gives round(0.33)=0, which the check below raises to 1.
                 if (h <= hh && w <= ww) {
                     if(h==w){
                    	 be = Math.round(h / hh);
                     }
                 }else{//超出目标尺寸时取较大的缩放比
                     int beh = Math.round(h / hh);
                     int bew = Math.round(w / ww);
                     be=beh>bew?beh:bew;
                 }
                 // Clamps the factor so the decode always receives a sample size of at least 1.
                 if(be<=0){
                	 be=1;
                 }
                 newOpts.inSampleSize = be; 
                 fileInputStream.close();
                 fileInputStream=null;
                 fileInputStream=new FileInputStream(srcPath);  
                 bitmap = compressImage(BitmapFactory.decodeStream(fileInputStream, null, newOpts));
        	}

         }catch(FileNotFoundException e){
         }catch(OutOfMemoryError e){
         }catch(IOException e){
         }finally {
			if(fileInputStream!=null){
				try {
					fileInputStream.close();
				} catch (IOException e) {
				}
			}
         }   
         return bitmap;
    }
    
	/**
	 * Applies the same sizing rule and zero/non-zero rule as getLoacalBitmap, opening the URL
	 * twice for the bounds pass and the full decode; the result is saved under filename so the
	 * next load reads from disk, and exceptions or OutOfMemoryError yield null.
	 */
	public Bitmap getNetBitmap(String aurl,Context context,int vWidth, int vHeight,String filename){
		URL url = null;
		InputStream is = null;
		Bitmap bitmap= null;
		try {
			if(vWidth!=0 && vHeight!=0){
				url = new URL(aurl);
				is = url.openStream();
				
				BitmapFactory.Options newOpts = new BitmapFactory.Options();  
				newOpts.inPreferredConfig = Bitmap.Config.RGB_565; 
				newOpts.inPurgeable = true;// 同时设置才会有效 
				newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收 
				newOpts.inJustDecodeBounds = true;  
				
				BitmapFactory.decodeStream(is, null, newOpts);
				
				newOpts.inJustDecodeBounds = false;  
				int w = newOpts.outWidth;  
				int h = newOpts.outHeight;
				float ww = vWidth;
				float hh = vHeight;
				int be = 1;//be=1表示不缩放	            
				if (h <= hh && w <= ww) {
					if(h==w){
						be = Math.round(h / hh);
					}
				}else{//超出目标尺寸时取较大的缩放比
					int beh = Math.round(h / hh);
					int bew = Math.round(w / ww);
					be=beh>bew?beh:bew;
				}
				if(be<=0){
					be=1;
				}
				newOpts.inSampleSize = be; 
				is.close();
				is=null;
				is = url.openStream();
				bitmap = BitmapFactory.decodeStream(is, null, newOpts);
				bitmap=compressImage(bitmap);
			}else if(vWidth==0 && vHeight==0){
				url = new URL(aurl);
				is = url.openStream();
				bitmap = compressImage(BitmapFactory.decodeStream(is));
			}
			// The copy written to disk is the one returned by compressImage, not the raw download.
			if(bitmap!=null && !bitmap.isRecycled()){
				saveBitmap(filename, bitmap);
			}
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		} catch (OutOfMemoryError e) {
		}finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return bitmap;
	}
	
    /**
     * Recycles and drops the cached bitmap for key, so callers must stop drawing it first; an
     * entry whose bitmap was already collected or recycled stays in the map.
     */
    public void recyleMemory(String key){
    	if(imageCache.containsKey(key)){
    		SoftReference<Bitmap> reference = imageCache.get(key);
			if(reference != null){
				Bitmap bitmap = reference.get();
				if(bitmap != null && !bitmap.isRecycled()){
					bitmap.recycle();
					imageCache.remove(key);
				}
			}else{
				imageCache.remove(key);
			}
    	}
    }
  
    /**
     * Called on the Handler's thread with the URL used as the cache key, so an implementer can
     * match the bitmap to the view that asked for it.
     */
    public interface GameImageCallback {
    	public void imageLoaded(String imageUrl, Bitmap bitmap);
    }
}
