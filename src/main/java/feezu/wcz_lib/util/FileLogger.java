/*
 * Writes log lines through log4j into a file on external storage, with a lazily created singleton.
 * The first enabled log call runs getLogger, which builds the path, creates folders and file,
 * configures log4j and caches the logger, so the minute stamp in the file name is fixed by that
 * call. log then builds a timestamped line, Base64-encodes it with a trailing "$", and routes it
 * to the log4j level picked from the level character.
 */
package feezu.wcz_lib.util;

import android.os.Build;
import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class FileLogger {

	private static FileLogger instance;
	private static Logger logger;
	private static long retainMillis = 1000 * 3600 * 24;
	private static final String LOG_DIR = "feezu"+File.separator+"log";
	private static boolean enabled = true;

	private FileLogger() {

	}

	public static FileLogger getInstance() {
		if (instance == null)
			instance = new FileLogger();
		return instance;
	}

	public void log(char level, String tag, String msgInfo) {
		// 日志开关控制
		if (!enabled)
			return;
		Logger logg = getLogger();
		if (logg == null)
			return;
		// 日志格式: yyyy/MM/dd HH:mm:ss[level] tag: info
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		StringBuilder sb = new StringBuilder(simpleDateFormat.format(new Date())).append("[").append(level).append("] ").append(tag).append(": ").append(msgInfo);
		msgInfo = sb.toString();
		try {
			// Each record becomes one Base64 block ended by "$"; Base64.DEFAULT inserts line
			// breaks, so a block can span several lines. If UTF-8 encoding throws, the plain line
			// is logged instead.
			msgInfo = Base64.encodeToString(msgInfo.getBytes("utf-8"), Base64.DEFAULT) + "$";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Any character other than e, w, d or i is logged at info level.
		switch (level) {
		case 'e':
			logg.error(msgInfo);
			break;
		case 'w':
			logg.warn(msgInfo);
			break;
		case 'd':
			logg.debug(msgInfo);
			break;
		case 'i':
			logg.info(msgInfo);
			break;
		default:
			logg.info(msgInfo);
			break;
		}
	}

	private Logger getLogger() {
		if (logger == null) {
			final File file = new File(getLogPath());
			if (!file.exists()) {
				// 创建父文件夹
				if (file.getParentFile().mkdirs()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			configure(file);
			logger = Logger.getLogger("");

		}
		return logger;
	}

	/**
	 * 配置日志
	 * 
	 * @param logf
	 *            文件
	 */
	private void configure(File logf) {
		final de.mindpipe.android.logging.log4j.LogConfigurator logConfigurator = new de.mindpipe.android.logging.log4j.LogConfigurator();
		logConfigurator.setFileName(logf.getAbsolutePath());// 配置路径
		logConfigurator.setRootLevel(Level.DEBUG);// 全局级别配置
		// The root accepts DEBUG and above, while loggers named under "feezu" accept only INFO and
		// above.
		logConfigurator.setLevel("feezu", Level.INFO);// 指定包名日志输出
		// The %m pattern writes just the message, so the Base64 text and its "$" make up the whole
		// record.
		logConfigurator.setFilePattern("%m");// 日志输出格式
		logConfigurator.setMaxFileSize(1024 * 1024);// 日志文件大小约1M
		logConfigurator.setImmediateFlush(true);
		logConfigurator.setUseFileAppender(true);
		logConfigurator.setUseLogCatAppender(false);
		logConfigurator.configure();
	}

	private String getLogPath() {
		return Environment.getExternalStorageDirectory() + File.separator + LOG_DIR + File.separator + buildFileName();
	}


	/**
	 * 文件名格式:(2014-05-12_23_12_G07_adrod_2.2_sdk_10.log)
	 */
	private String buildFileName() {
		StringBuffer sbu = new StringBuffer();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH_mm");
		GregorianCalendar cal = new GregorianCalendar();
		Date date = cal.getTime();
		sbu.append(df.format(date)).append("_").append(Build.MODEL).append("_").append("adrod_").append(Build.VERSION.RELEASE).append("_").append("sdk_").append(Build.VERSION.SDK_INT);
		String fileName = sbu.toString()+".log";
		return fileName;
	}

}
