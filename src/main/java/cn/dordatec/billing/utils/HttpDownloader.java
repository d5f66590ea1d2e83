/*
 * Fetches URLs over HttpURLConnection, either reading the body into one string or saving it as a
 * file through FileUtils. Both file downloads share one status contract: 1 when the target already
 * exists and re-download is off, 0 when the file was written, and -1 on any failure. They close
 * the response stream themselves.
 */
package cn.dordatec.billing.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpDownloader
{
	/**
	 * Joins the response lines with their line breaks removed, so "a\nb" comes back as "ab".
	 * Returns null on any error.
	 */
	public static String download(String urlStr)
	{
		StringBuffer sb = new StringBuffer();
		BufferedReader reader = null;
		try
		{
			URL url = new URL(urlStr);
			HttpURLConnection urlConn = (HttpURLConnection) url
					.openConnection();
			reader = new BufferedReader(new InputStreamReader(
					urlConn.getInputStream()));
			String line = null;
			while ((line = reader.readLine()) != null)
			{
				sb.append(line);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		} finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}

	/**
	 * path and fileName are relative to the external storage root. With isReDownload true, an
	 * existing file is deleted first.
	 */
	public static int downloadFile2SD(String urlStr, String path,
			String fileName, boolean isReDownload)
	{
		int result = -1;
		InputStream inputStream = null;
		boolean isCancel = false;
		try
		{
			if (FileUtils.isFileExist2SD(path + fileName))
			{
				if (isReDownload)
				{
					FileUtils.DeleteFile2SD(path + fileName);
				} else
				{
					return 1;
				}
			}
			inputStream = getInputStreamFromUrl(urlStr);
			// FileUtils returns null when creating or writing the file failed, and that maps to
			// -1.
			if(FileUtils.write2SDFromInput(path, fileName, inputStream) == null)
			{
				return result;
			}else{
				return 0;
			}
			
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (isCancel)
			{
				try
				{
					inputStream.close();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Unlike downloadFile2SD, path here is a full file path and is not joined to the storage root.
	 */
	public static int downloadFile(String urlStr, String path,
			boolean isReDownload)
	{
		int result = -1;
		InputStream inputStream = null;
		boolean isCancel = false;
		File f = new File(path);
		try
		{
			// The stream is opened before the existence check, so a URL that cannot be reached
			// yields -1 even when the file already exists.
			inputStream = getInputStreamFromUrl(urlStr);
			if (f.exists())
			{
				if (isReDownload)
				{
					f.delete();
				} else
				{
					isCancel = true;
					return 1;
				}
			}
			if(FileUtils.writeFileFromInput(path, inputStream) == null)
			{
				return result;
			}else{
				return 0;
			}
			
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (isCancel)
			{
				if (inputStream != null)
				{
					try
					{
						inputStream.close();
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}

			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Sends a default GET. The caller owns the returned stream and must close it. getInputStream
	 * throws an IOException for error statuses.
	 */
	public static InputStream getInputStreamFromUrl(String urlStr)
			throws MalformedURLException, IOException
	{
		URL url = new URL(urlStr);
		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
		return urlConn.getInputStream();
	}
}
