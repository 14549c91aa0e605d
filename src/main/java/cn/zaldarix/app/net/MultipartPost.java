/*
 * Builds a multipart/form-data POST by hand over HttpURLConnection and returns the raw response
 * bytes. Callers queue text fields, single files and file arrays into three maps, then call
 * execute once. execute opens the connection, refusing with MissingCookieException when
 * JsonPostRequest.sessionCookie is empty. It then writes the single-file parts, the text parts,
 * the multi-file parts and finally the closing boundary. The connection and outputStream fields
 * carry state from execute into the write helpers, so those helpers work only after execute has
 * set them.
 */
package cn.zaldarix.app.net;

import android.graphics.BitmapFactory;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import feezu.wcz_lib.util.IoUtils;
import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.StringUtils2;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MultipartPost {
    private static final Object logTag = "HttpPost";

    /**
     * Fixed part delimiter: each part opens with "--" plus this value, and the body ends with "--"
     * plus this value plus "--".
     */
    String boundary = "*****";
	URL url;
	HttpURLConnection connection;
	DataOutputStream outputStream;
	
	/**
	 * HashMaps keyed by form name: adding the same name again replaces the earlier entry, and
	 * parts within one group are sent in no fixed order.
	 */
	Map<String,String> formFields=new HashMap<String,String>();
	Map<String,File> fileParams=new HashMap<String,File>();
	Map<String,File[]> multiFileParams=new HashMap<String,File[]>();

	/**
	 * Only parses the URL; a malformed one throws here, and nothing is opened until execute runs.
	 */
	public MultipartPost(String url) throws Exception{

		this.url=new URL(url);
	}

	public void addFormField(String formName, String value) {
		formFields.put(formName, value);

	}


	public void addFile(String formName, File file) {
		
		fileParams.put(formName,file);
	}
	public void addFiles(String formName, File[] file) {
		
		multiFileParams.put(formName,file);
	}

	public byte[] execute() throws Exception {
		setupConnection();

		// A timeout while connecting (the 30-second limit set in setupConnection) is rethrown as
		// an unchecked RuntimeException.
		try {
			connection.connect();
		} catch (SocketTimeoutException e) {
			throw new RuntimeException();
		}

		
		outputStream = new DataOutputStream( connection.getOutputStream() );


		writeFileFields();
		writeFormFields();
		writeMultiFileFields();
		writeClosingBoundary();
		
		// The body must be fully written and closed before getResponseCode, which waits for the
		// server's reply.
		outputStream.flush();
		outputStream.close();
		
		int responseCode = connection.getResponseCode();
		String responseCode2 = "返回的状态吗：" + String.valueOf(responseCode);
		Logger2.log(logTag, responseCode2);
		// Status 400 or above is read from the error stream because getInputStream throws for
		// those codes; either way the body bytes are returned rather than an exception.
		boolean useErrorStream = connection.getResponseCode() >= 400;
		
		return IoUtils.readBytes( useErrorStream ? connection.getErrorStream()  : connection.getInputStream() );
	}
	

	private void setupConnection() throws Exception {
		connection = (HttpURLConnection) url.openConnection();
		connection.setDoInput(true);
		connection.setDoOutput(true);
		connection.setUseCaches(false);
		connection.setConnectTimeout(30000);
		connection.setRequestMethod( "POST" );
		connection.setRequestProperty("Connection", "Keep-Alive");
		connection.setRequestProperty("Charset", "UTF-8");
		connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary );
		connection.setRequestProperty("User-Agent", "Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
		connection.setRequestProperty("Accept", "*/*");
		connection.setRequestProperty("versionCode", "56");

        // Checked before connecting, so an empty session cookie stops the upload before any
        // network traffic.
        if (StringUtils2.isEmpty(JsonPostRequest.sessionCookie)) {
            throw new MissingCookieException();
        }

        connection.setRequestProperty("Cookie",JsonPostRequest.sessionCookie);
        Logger2.log(logTag, "上传文件，拼接cookie信息:");
		Logger2.log(logTag, "url;" + url.toString());
		Logger2.log(logTag, "POST" );
		Logger2.log(logTag, "Content-Type;multipart/form-data; boundary=" + boundary );
		Logger2.log(logTag, "Cookie;");
	}
	private void writeFormFields() throws Exception {

		Set<String> keySet = formFields.keySet();
		Iterator<String> iterator=keySet.iterator();

		while(iterator.hasNext())
		{
			String key=iterator.next();
			String value=formFields.get(key);
			// Each text part is the boundary line, Content-Disposition with the field name, a
			// blank line, then the URL-encoded value.
			outputStream.writeBytes("--" + boundary + "\r\n");
			outputStream.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"\r\n");
			outputStream.writeBytes("\r\n");
			outputStream.writeBytes(urlEncode(value) + "\r\n");
			Logger2.log(logTag, "--" + boundary + "\r\n");
			Logger2.log(logTag, "Content-Disposition: form-data; name=\"" + key + "\"\r\n");
			Logger2.log(logTag, "\r\n");
			Logger2.log(logTag, urlEncode(value) + "\r\n");
		}
	}

	private void writeFileFields() throws Exception {

		Set<String> keySet = fileParams.keySet();
		Iterator<String> iterator=keySet.iterator();

		while(iterator.hasNext())
		{
			String key=iterator.next();
			File fileToUpload=fileParams.get(key);
			outputStream.writeBytes("--" + boundary + "\r\n");
			// File parts add the URL-encoded file name and a Content-Type read from the image
			// header; the whole file is loaded into memory before it is written.
			outputStream.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + urlEncode(fileToUpload.getName()) + "\"\r\n");
			outputStream.writeBytes("Content-Type: "+ getMimeType(fileToUpload) + "\r\n");
			outputStream.writeBytes("\r\n");
			outputStream.write(readFileBytes(fileToUpload));
			outputStream.writeBytes("\r\n");

			Logger2.log(logTag, "--" + boundary + "\r\n");
			Logger2.log(logTag, "Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + urlEncode(fileToUpload.getName()) + "\"\r\n");
			Logger2.log(logTag, "Content-Type: "+ getMimeType(fileToUpload) + "\r\n");
			Logger2.log(logTag, "\r\n");
			Logger2.log(logTag, "文件字节"+ fileToUpload.length());
			Logger2.log(logTag,"\r\n");
		}
	}

	private void writeMultiFileFields() throws Exception {

		Set<String> keySet = multiFileParams.keySet();
		Iterator<String> iterator=keySet.iterator();

		while(iterator.hasNext())
		{
			String key=iterator.next();
			File[] fileToUpload= multiFileParams.get(key);

			// Every file in the array becomes its own part under the same form name, in array
			// order.
			for(int i=0;i<fileToUpload.length;i++) {
				outputStream.writeBytes("--" + boundary + "\r\n");
				outputStream.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + urlEncode(fileToUpload[i].getName()) + "\"\r\n");
				outputStream.writeBytes("Content-Type: " + getMimeType(fileToUpload[i]) + "\r\n");
				outputStream.writeBytes("\r\n");
				outputStream.write(readFileBytes(fileToUpload[i]));
				outputStream.writeBytes("\r\n");

				Logger2.log(logTag, "--" + boundary + "\r\n");
				Logger2.log(logTag, "Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + urlEncode(fileToUpload[i].getName()) + "\"\r\n");
				Logger2.log(logTag, "Content-Type: " + getMimeType(fileToUpload[i]) + "\r\n");
				Logger2.log(logTag, "\r\n");
				Logger2.log(logTag, "文件字节" + fileToUpload[i].length());
				Logger2.log(logTag, "\r\n");
			}
		}
	}


	/**
	 * Decodes only the image bounds, which fills outMimeType from the file header without
	 * allocating pixels; outMimeType is set only when BitmapFactory recognizes the format.
	 */
	private String getMimeType(File fileToUpload) {
		FileInputStream fileInputStreamReader =null;
		BitmapFactory.Options options = null;
		try {
			fileInputStreamReader=new FileInputStream(fileToUpload.getAbsolutePath());
			options = new BitmapFactory.Options();
			options.inJustDecodeBounds=true;
			BitmapFactory.decodeFileDescriptor(fileInputStreamReader.getFD(), null, options);
		} catch (IOException e) {
			ThrowableExtension.printStackTrace(e);
		}finally{
			IoUtils.close(fileInputStreamReader);
		}
		Logger2.log(logTag, "图片文件的图片类型： " + options.outMimeType);
		return options.outMimeType;
	}

	/**
	 * Reads the whole file into a byte array in 1024-byte chunks.
	 */
	private byte[] readFileBytes(File fileToUpload) throws IOException {

		FileInputStream fileInputStreamReader = null;
		ByteArrayOutputStream bos =null;
		try{
		fileInputStreamReader=new FileInputStream(fileToUpload);
		 bos = new ByteArrayOutputStream();
		byte[] buffer= new byte[1024];
		int c;
		while((c=fileInputStreamReader.read(buffer)) !=-1){
			bos.write(buffer, 0, c);
		}

		}catch(FileNotFoundException e){
			ThrowableExtension.printStackTrace(e);
		} catch (IOException e) {
			ThrowableExtension.printStackTrace(e);
		} finally {
			if (fileInputStreamReader != null) {
				fileInputStreamReader.close();
			}
			if (bos != null) {
				bos.close();
			}
		}
		// Closing a ByteArrayOutputStream has no effect, so its contents can still be read after
		// the finally block.
		return bos.toByteArray();
	}



	private void writeClosingBoundary() throws Exception{
		// The boundary followed by "--" marks the end of the multipart body.
		outputStream.writeBytes("--" + boundary + "--\r\n");
		outputStream.writeBytes("\r\n");
	}

	

	
	private String urlEncode(String value) throws Exception
	{
		// UTF-8 form encoding: "a b.jpg" becomes "a+b.jpg", and non-ASCII characters become %XX
		// byte escapes.
		return URLEncoder.encode(value, "UTF-8");
	}
}
