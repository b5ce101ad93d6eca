package evvavik.com.excel;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.nfc.Helper;
import evvavik.ui.history.KdHistory;

public class CSVUtils
{
	private static String fileName;
    private static final SimpleDateFormat myFmt = new SimpleDateFormat("");
    private static final SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public void init()
	{
		KdHistory.CreateFolder();
		Date date = new Date();
		fileName= myFmt.format(date);

		String dir = Environment.getExternalStorageDirectory() +"/EvvaVik" ;
		File file = new File(dir);
		file.mkdir();
		Log.d("checkCSV","init");
	}
	public static void recordLog(String callName,String comment)
	{
		{
			try
			{
				StringBuilder text = new StringBuilder();

				try
				{
					InputStreamReader inputreader = new InputStreamReader(new FileInputStream(Environment.getExternalStorageDirectory()  +"/EvvaVik/"+fileName+".txt"));
					BufferedReader buffreader = new BufferedReader(inputreader);
					String line;


					while ((line = buffreader.readLine()) != null)
					{
						text.append(line);
						text.append("\n");
					}
				}
				catch (Exception ex)
				{
					String strPath1 = Environment.getExternalStorageDirectory() +"/EvvaVik/"+fileName+".txt";
					OutputStreamWriter osw1 = new OutputStreamWriter(new FileOutputStream(strPath1), "UTF-8");
					BufferedWriter bw = new BufferedWriter(osw1);
					bw.close();
				}

				Date date3 = new Date();
				String strPath1 = Environment.getExternalStorageDirectory() +"/EvvaVik/"+fileName+".txt";
				OutputStreamWriter osw2 = new OutputStreamWriter(new FileOutputStream(strPath1), "UTF-8");
				BufferedWriter bw2 = new BufferedWriter(osw2);

				bw2.write(text.toString());
				bw2.write(myFmt2.format(date3) +"\t"+ callName +"\t"+ comment);
				bw2.close();



				Log.d("checkCSV","--------------------------------------");
			}
			catch (Exception e)
			{
				Log.d("checkCSV","path:'此資料夾不存在");
				Log.d("checkCSV","path:"+e);
			}
		}
	}
	public static void logFile()
	{
		KdHistory.CreateFolder();
		Date date2 = new Date();
		SimpleDateFormat myFmt2 = new SimpleDateFormat("");
		SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String filename = myFmt2.format(date2);

		Log.d("checkCSV","getDataDir:"+Environment.getExternalStorageDirectory());
		String dir = Environment.getExternalStorageDirectory() +"/MomiSure" ;
		File file = new File(dir);
		file.mkdir();
		try
		{

			StringBuilder text = new StringBuilder();

			try
			{
				InputStreamReader inputreader = new InputStreamReader(new FileInputStream(Environment.getExternalStorageDirectory()  +"/MomiSure/"+filename+".txt"));
				BufferedReader buffreader = new BufferedReader(inputreader);
				String line;


				while ((line = buffreader.readLine()) != null)
				{
					text.append(line);
					text.append("\n");
				}
			}
			catch (Exception ex)
			{
				String strPath1 = Environment.getExternalStorageDirectory() +"/MomiSure/"+filename+".txt";
				OutputStreamWriter osw1 = new OutputStreamWriter(new FileOutputStream(strPath1), "UTF-8");
				BufferedWriter bw = new BufferedWriter(osw1);
				bw.close();
			}

			String strPath1 = Environment.getExternalStorageDirectory() +"/MomiSure/"+filename+".txt";
			OutputStreamWriter osw2 = new OutputStreamWriter(new FileOutputStream(strPath1), "UTF-8");
			BufferedWriter bw2 = new BufferedWriter(osw2);
			Log.d("myLog",""+text.toString());
			bw2.write(text.toString());
			bw2.write(myFmt.format(date2) +"\t");
			bw2.close();


			Log.d("checkCSV","--------------------------------------");
		}
		catch (Exception e)
		{
			Log.d("checkCSV","path:'此資料夾不存在");
			Log.d("checkCSV","path:"+e);
		}
	}

	public static void csvFile(int spo2,int pr)
	{

		String dir = Environment.getExternalStorageDirectory() +"/MomiSure" ;
		File file = new File(dir);
		file.mkdir();

		String fileName = File.separator +EvvaVikActivity.fileNameStr+ ".csv";
		File csvFile = new File(Environment.getExternalStorageDirectory() +"/MomiSure/"+ fileName);
		String oldContent = readFile(fileName); //讀取資料
		try
		{
			FileOutputStream out = new FileOutputStream(csvFile);
			byte[] data = new byte[] {};
			//開始寫入檔案
			out.write(data);
			BufferedWriter bw = new BufferedWriter(new FileWriter(csvFile, true));
			bw.write(oldContent); //重新寫入資料
			{
				Date date2 = new Date();
				SimpleDateFormat myFmt_= new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat myFmt2 = new SimpleDateFormat("");
				bw.write(myFmt_.format(date2) +","+ myFmt2.format(date2)  +","+ spo2 +","+ pr );
			}
			bw.close();
			out.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	public static void csvFile(int k,int l,int m,int n,int o,String sn)
	{

		String dir = Environment.getExternalStorageDirectory() +"/MomiSure" ;
		File file = new File(dir);
		file.mkdir();

		String fileName = File.separator +EvvaVikActivity.fileNameStr+ ".csv";
		File csvFile = new File(Environment.getExternalStorageDirectory() +"/MomiSure/"+ fileName);
		String oldContent = readFile(fileName); //讀取資料
		try
		{
			FileOutputStream out = new FileOutputStream(csvFile);
			byte[] data = new byte[] {};
			//開始寫入檔案
			out.write(data);
			BufferedWriter bw = new BufferedWriter(new FileWriter(csvFile, true));
			bw.write(oldContent); //重新寫入資料
			bw.newLine();
			{
				Date date2 = new Date();
				SimpleDateFormat myFmt_= new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat myFmt2 = new SimpleDateFormat("");
				bw.write(myFmt_.format(date2) +","+ myFmt2.format(date2)  +","+ k +","+ l  +","+ m  +","+ n  +","+ o  +","+ sn );
			}
			bw.close();
			out.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static String readFile(String fileName)
	{
		{
			StringBuilder text = new StringBuilder();
			try
			{
				InputStreamReader inputreader = new InputStreamReader(new FileInputStream(Environment.getExternalStorageDirectory()  +"/MomiSure/"+fileName));
				BufferedReader buffreader = new BufferedReader(inputreader);
				String line;

				while ((line = buffreader.readLine()) != null)
				{
					text.append(line);
					text.append("\n");
				}
			}
			catch (Exception ex)
			{
				Log.d("readCsvFile","Exception: "+ex);
			}
			Log.d("readCsvFile","StringBuilder: "+text.toString());
			return text.toString();
		}
	}

	public static void logFile(String comment)
	{
		KdHistory.CreateFolder();
		Date date2 = new Date();
		SimpleDateFormat myFmt2 = new SimpleDateFormat("");
		SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String filename = myFmt2.format(date2);

		Log.d("checkCSV","getDataDir:"+Environment.getExternalStorageDirectory());
		String dir = Environment.getExternalStorageDirectory() +"/MomiSure" ;
		File file = new File(dir);
		file.mkdir();
		try
		{

			StringBuilder text = new StringBuilder();

			try
			{
				InputStreamReader inputreader = new InputStreamReader(new FileInputStream(Environment.getExternalStorageDirectory()  +"/MomiSure/"+filename+".txt"));
				BufferedReader buffreader = new BufferedReader(inputreader);
				String line;


				while ((line = buffreader.readLine()) != null)
				{
					text.append(line);
					text.append("\n");
				}
			}
			catch (Exception ex)
			{
				String strPath1 = Environment.getExternalStorageDirectory() +"/MomiSure/"+filename+".txt";
				OutputStreamWriter osw1 = new OutputStreamWriter(new FileOutputStream(strPath1), "UTF-8");
				BufferedWriter bw = new BufferedWriter(osw1);
				bw.close();
			}

			String strPath1 = Environment.getExternalStorageDirectory() +"/MomiSure/"+filename+".txt";
			OutputStreamWriter osw2 = new OutputStreamWriter(new FileOutputStream(strPath1), "UTF-8");
			BufferedWriter bw2 = new BufferedWriter(osw2);
			Log.d("myLog",""+text.toString());
			bw2.write(text.toString());
			bw2.write(myFmt.format(date2) +"\t"+ comment);
			bw2.close();

			Log.d("checkCSV","--------------------------------------");
		}
		catch (Exception e)
		{
			Log.d("checkCSV","path:'此資料夾不存在");
			Log.d("checkCSV","path:"+e);
		}
	}
	public static String unicodeToUtf8(String str)
	{
		String utf8Text="";
		try
		{
			Log.d("unicodeToUtf8","unicodeToUtf8:"+ Helper.ConvertHexByteArrayToString(str.getBytes("UTF-8")));
			utf8Text = new String(str.getBytes("UTF-8"), "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return utf8Text;
	}
}
