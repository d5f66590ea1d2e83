/*
 * Resolves names against the external storage root, creates files and folders there, streams data
 * into files, reads a file or stream fully into memory, and turns bytes into an uppercase hex MD5
 * digest. Most helpers put the shared SDPATH prefix in front of a caller's relative name.
 * write2SDFromInput creates the folder, then the file, then fills it through writeFileFromInput.
 * The MD5 helpers read the whole input into a byte array before hashing, and they return null on
 * failure instead of throwing.
 */
package cn.dordatec.billing.utils;

import android.annotation.SuppressLint;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

@SuppressLint("DefaultLocale")
public class FileUtils
{
	/**
	 * Root prefix ending in a slash, fixed once when the class loads; a name such as "app/a.apk"
	 * becomes that root plus "app/a.apk".
	 */
	private static String SDPATH;
	static
	{
		SDPATH = Environment.getExternalStorageDirectory() + "/";
	}

	public static File getFile2SD(String fileName)
	{
		return new File(SDPATH + fileName);
	}

	public static File creatSDFile(String fileName) throws IOException
	{
		File file = new File(SDPATH + fileName);
		// createNewFile returns false when the file already exists, and that result is ignored, so
		// an existing file is returned as it is.
		file.createNewFile();
		return file;
	}

	public static File creatSDDir(String dirName)
	{
		File dir = new File(SDPATH + dirName);
		dir.mkdirs();
		return dir;
	}

	public static boolean isFileExist2SD(String fileName)
	{
		File file = new File(SDPATH + fileName);
		return file.exists();
	}

	public static void DeleteFile2SD(String fileName)
	{
		File file = new File(SDPATH + fileName);
		file.delete();
	}

	/**
	 * path is joined directly to fileName, so it must end with a separator: "dl/" plus "a.apk"
	 * gives "dl/a.apk". Returns null when any step fails.
	 */
	public static File write2SDFromInput(String path, String fileName,
			InputStream input)
	{
		File file = null;
		try
		{
			creatSDDir(path);
			file = creatSDFile(path + fileName);
			file = writeFileFromInput(file.getAbsolutePath(), input);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * Copies input to the file at path in 1024-byte chunks and replaces any earlier contents; the
	 * caller still owns input and must close it. On failure the partial file is deleted and null
	 * is returned.
	 */
	public static File writeFileFromInput(String path, InputStream input)
	{
		File file = null;
		OutputStream output = null;
		try
		{
			file = new File(path);
			output = new FileOutputStream(file);
			byte buffer[] = new byte[1024];
			int size = 0;
			while ((size = input.read(buffer)) != -1)
			{
				output.write(buffer, 0, size);
			}
			output.flush();
		}

		catch (Exception e)
		{
			e.printStackTrace();
			if (file != null) file.delete();
			file = null;
		} finally
		{
			try
			{
				output.close();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return file;
	}

	public static String getFileMD52SD(String filename)
	{
		File file = new File(SDPATH + filename);
		String md5 = null;
		try
		{
			md5 = FileUtils.getFileMD5(file);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return md5;
	}

	public static String getFileMD5(File f)
	{
		String md5 = null;
		try
		{
			// Any failure, including a missing file, is caught here and gives null.
			md5 = Md5_32(File2ByteArray(f));
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return md5;
	}

	public static String getInputMD5(InputStream inStream)
	{
		String md5 = null;
		try
		{
			md5 = Md5_32(Input2ByteArray(inStream));
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return md5;
	}

	public final static byte[] Input2ByteArray(InputStream inStream)
			throws IOException
	{
		ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
		byte[] buff = new byte[100];
		int rc = 0;
		// The loop stops on any count that is not positive, so both -1 at end of stream and a read
		// of 0 end it.
		while ((rc = inStream.read(buff, 0, 100)) > 0)
		{
			swapStream.write(buff, 0, rc);
		}
		return swapStream.toByteArray();
	}

	public static byte[] File2ByteArray(File f) throws IOException
	{
		if (!f.exists())
		{
			throw new FileNotFoundException(f.getAbsolutePath());
		}
		// The buffer is presized from the file length, cast to int, so it rarely needs to grow.
		ByteArrayOutputStream bos = new ByteArrayOutputStream((int) f.length());
		BufferedInputStream in = null;
		try
		{
			in = new BufferedInputStream(new FileInputStream(f));
			int buf_size = 1024;
			byte[] buffer = new byte[buf_size];
			int len = 0;
			while (-1 != (len = in.read(buffer, 0, buf_size)))
			{
				bos.write(buffer, 0, len);
			}
			return bos.toByteArray();
		} catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		} finally
		{
			try
			{
				in.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
			bos.close();
		}
	}

	public static String Md5_32(byte[] plainText) throws Exception
	{
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(plainText);
		byte b[] = md.digest();
		int i;
		StringBuffer buf = new StringBuffer("");
		for (int offset = 0; offset < b.length; offset++)
		{
			// Java bytes are signed, so adding 256 maps -1 to 255 ("ff"). Values below 16 get a
			// leading zero, so 10 becomes "0a". This keeps two digits per byte and 32 characters
			// for the 16-byte digest.
			i = b[offset];
			if (i < 0)
				i += 256;
			if (i < 16)
				buf.append("0");
			buf.append(Integer.toHexString(i));
		}
		return buf.toString().toUpperCase();
	}
}
