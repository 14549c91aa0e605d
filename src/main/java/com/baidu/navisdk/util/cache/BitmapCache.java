/*
 * Keeps bitmaps in an access-ordered, count-bounded in-memory map and reads or writes them as
 * files under a cache directory. Memory reads and inserts go through the shared lock object, and
 * an insert that pushes the size past maxSize drops the least recently used entry, recycling its
 * bitmap when recycleEvicted is set. getFilePath turns a key into a file path under the directory.
 * saveToDisk writes PNG bytes, and loadFromDisk decodes the raw file bytes or, failing that, a
 * serialized byte array.
 */
package com.baidu.navisdk.util.cache;

import android.graphics.Bitmap;

import com.baidu.navisdk.util.common.CacheKeys;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class BitmapCache extends LinkedHashMap<String, Bitmap> {

	/**
	 * Limit on the number of entries, not bytes; removeEldestEntry compares it with size() after
	 * each insert.
	 */
	private int maxSize = 0;
	private String cacheDir;
	/**
	 * Controls whether bitmaps leaving the map through eviction or clear are recycled, so callers
	 * must not keep drawing a bitmap after it leaves.
	 */
	private boolean recycleEvicted = true;
	
	protected Object lock = new Object();
	
	@Override
	public Bitmap get(Object key) {
		return getFromMemory(key);
	}
	
	@Override
	public Bitmap put(String key, Bitmap bitmap) {
		return putInMemory(key, bitmap);
	}
	
	public BitmapCache(String cacheDir, int maxSize) {
        // Access order makes every get move its entry to the tail, so the head is the least
        // recently used; with maxSize 2, putting a and b, reading a, then putting c evicts b.
        super(maxSize, 0.75f, true);
        this.maxSize = maxSize;
        this.cacheDir = cacheDir;
        File cacheDirFile = new File(this.cacheDir);
		if (!cacheDirFile.exists()) {
			cacheDirFile.mkdirs();
		}
    }
	
	public Bitmap getFromMemory(Object key) {
		try {
			synchronized (lock) {
				// Under access order this read also reorders the entry, which changes the map's
				// structure, so it needs the lock like a write.
				return super.get(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
    }
	
	@Override
	public void clear() {
		synchronized (lock) {
			// Bitmaps are recycled before super.clear drops the references, since afterwards they
			// can no longer be reached from here.
			if (recycleEvicted) {
				Set<Map.Entry<String, Bitmap>> s = entrySet();
				for (Map.Entry<String, Bitmap> mapEntry : s) {
					Bitmap bitmap = mapEntry.getValue();
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}
			}
			super.clear();
		}
	}
	
	@Override
    protected boolean removeEldestEntry(Map.Entry eldest) {
		boolean needToRemove = false;
		// put calls this after inserting, so size exceeds maxSize by one at most and dropping one
		// entry restores the bound.
		if (size() > maxSize) {
			needToRemove = true; 
			if (recycleEvicted) {
				Bitmap bitmap = (Bitmap) eldest.getValue(); 
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
        return needToRemove;  
    }
	
	public Bitmap loadFromDisk(String filePath) {
		synchronized (lock) {
			File file = new File(filePath);
			if (!file.exists()) {
				return null;
			}
			Bitmap bitmap = null;
			ByteArrayOutputStream outpuStream = null;
			FileInputStream inputStream = null;
			try {
				outpuStream = new ByteArrayOutputStream();
				inputStream = new FileInputStream(file);
				
				byte[] buffer = new byte[1024];
				int len = 0;
				// Copies the whole file into memory in 1024-byte chunks so the codec gets one
				// complete array.
				while ((len = inputStream.read(buffer)) != -1) {
					outpuStream.write(buffer, 0, len);
				}
				byte[] byteArray = outpuStream.toByteArray();
				try {
					outpuStream.close();
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				bitmap = BitmapCodec.decodeBitmap(byteArray);

				// 直接解码失败时，按Java序列化的字节数组重新读取文件再解码
				if (bitmap == null) {
					ObjectInputStream objIn = null;
					try {
						objIn = new ObjectInputStream(new FileInputStream(file)) {
							@Override
							protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
								// Only byte[] may be resolved; any other class in the stream
								// raises InvalidClassException, which the catch below absorbs,
								// leaving bitmap null.
								if (!byte[].class.getName().equals(desc.getName())) {
									throw new InvalidClassException(desc.getName(), "Unexpected class in bitmap cache file");
								}
								return super.resolveClass(desc);
							}

							@Override
							protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
								throw new InvalidClassException("Unexpected proxy class in bitmap cache file");
							}
						};
						byte[] data = (byte[]) objIn.readObject();
		                bitmap = BitmapCodec.decodeBitmap(data);
		            } catch (Exception e) {
		                e.printStackTrace();
		            } finally {
		            	if (objIn != null) {
			            	try {
			            		objIn.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
		            	}
			        }
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (outpuStream != null) {
						outpuStream.close();
					}
					if (inputStream != null) {
						inputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Null when the file is missing, reading fails, or both decode attempts fail.
			return bitmap;
		}
	}
	
	public boolean saveToDisk(String filePath, Bitmap bitmap) {
		if (bitmap != null) {
			synchronized (lock) {
				OutputStream outputStream = null;
				File file = new File(filePath);
				// An existing non-empty file counts as already saved and is not overwritten, so a
				// new bitmap for the same path keeps the old content; an empty file is rewritten.
				if (file.exists()) {
					if (file.length() > 0) {
						return true;
					}
				}
				try {
					file.createNewFile();
					outputStream = new FileOutputStream(file);
					ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
					// PNG is lossless, so the quality argument has no effect here.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteOutput);
					byteOutput.writeTo(outputStream);
					try {
						byteOutput.close();
						outputStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} 
		}
		
		return false;
	}
	
	public Bitmap putInMemory(String key, Bitmap bitmap) {
		synchronized (lock) {
			return super.put(key, bitmap);
		}
	}
	
	public String getFilePath(String fileName) {
		// The key passes through getFileName, so the returned path carries the converted name
		// rather than the raw key.
		return cacheDir + File.separator + getFileName(fileName);
	}
	
	public String getFileName(String key) {
		return CacheKeys.toFileName(key);
	}
}
