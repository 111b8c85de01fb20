/*
 * Writes an .xls workbook with the JExcelApi (jxl) library, using cell styles that are built once
 * in static fields and shared by every instance. Each instance holds one workbook and one current
 * sheet, so calls must run in order: setOutputSream, then createSheet, then setHeader, setTitle
 * and setText, then write, then close. setTitle and setText take one-based columns and shift rows
 * so that titles sit on the third row and data rows directly below. writeExcel and main are
 * stand-alone demos with fixed content and a fixed output path.
 */
package jvc.util.report;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

import jvc.util.StringUtils;

import jxl.Workbook;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.write.DateFormat;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.NumberFormat;
import jxl.write.WritableCell;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class ExcelJxl 
{
	//说明：Excel 单元格式输出格式
	private static final WritableFont headerFont= new WritableFont( 
			WritableFont.ARIAL,12, WritableFont.BOLD,false, 
			UnderlineStyle.NO_UNDERLINE, Colour.BLUE); 
	/**
	 * Used only for the row-0 header that setHeader writes.
	 */
	private static final WritableCellFormat headerFormat= new WritableCellFormat(headerFont);

	private static final WritableFont titleFont= new WritableFont( 
			WritableFont.ARIAL,10, WritableFont.NO_BOLD,false, 
			UnderlineStyle.NO_UNDERLINE, Colour.RED); 
	private static final WritableCellFormat titleFormat= new WritableCellFormat(titleFont);
	
	private static final WritableFont detFont= new WritableFont( 
			WritableFont.ARIAL,10, WritableFont.NO_BOLD,false, 
			UnderlineStyle.NO_UNDERLINE, Colour.BLACK); 
	private static final WritableCellFormat detFormat= new WritableCellFormat(detFont);

	//数字格式
	private static final WritableCellFormat priceFormat;
	/**
	 * Five decimals for prices and two for money, so 3.14159 shows as 3.14159 and 3.14
	 * respectively.
	 */
	private static final WritableCellFormat moneyFormat;
	//日期格式
	private static final WritableCellFormat dateFormat;
	private static final WritableCellFormat dateTimeFormat;
	
	/**
	 * A static final field with no initializer must be assigned here, and the number and date
	 * patterns are paired with detFont so these cells look like plain detail text.
	 */
	static
	{
	    //数字
	    NumberFormat nf00 = new NumberFormat("0.00000"); 
		priceFormat = new WritableCellFormat(detFont,nf00);
	    NumberFormat nf0 = new NumberFormat("0.00"); 
		moneyFormat = new WritableCellFormat(detFont,nf0);
		//日期
		DateFormat df =  new DateFormat("yyyy-MM-dd");
		dateFormat = new WritableCellFormat(detFont,df);
		DateFormat dfTime =  new DateFormat("yyyy-MM-dd HH:mm:ss");
		dateTimeFormat = new WritableCellFormat(detFont,dfTime);
	}
	
	/**
	 * Stays null until createSheet runs, and setCellText dereferences it, so writing a cell before
	 * createSheet throws a NullPointerException.
	 */
	private WritableSheet sheet=null;
	private WritableWorkbook workbook=null;
	
	int col=0;
	int row=0;
	
	public ExcelJxl()
	{
		
	}

	public void setOutputSream(OutputStream os) throws Exception
	{
		// Every later method uses this workbook, so this call must come first.
		workbook = Workbook.createWorkbook(os);
	}
	
	public void createSheet(String sheetName)
	{
		// Index 0 puts the new sheet first, and a second call replaces the field, so later cells
		// go only to the newest sheet.
		sheet = workbook.createSheet(sheetName, 0);
	}
	
	public void setHeader(String headerText)
	{
		setCellText(0,0,headerText,"header");
	}
	
	public void setTitle(int i,String titleText)
	{
		// i is one-based: setTitle(1, ...) writes column 0 of row index 2, which leaves row index
		// 1 blank under the header.
		setCellText(2,i-1,titleText,"title");
	}
	
	/**
	 * Writes one cell at zero-based row and column, with the style picked by formatType.
	 * formatType must not be null. An unknown type, including "", falls back to a plain detFormat
	 * label. Returns false only when the sheet rejects the cell.
	 */
	public boolean setCellText(int row,int col,String txt,String formatType)
	{
		WritableCell cell=null;
		
		// money and int become numeric cells and date and datetime become date cells, each
		// converted from the text by StringUtils, while header, title and any other type stay text
		// labels.
		if(formatType.equals("header"))
		cell = new jxl.write.Label(col, row,txt, headerFormat);
		else if(formatType.equals("title"))
		cell = new jxl.write.Label(col, row,txt, titleFormat);
		else if(formatType.equals("money"))
		{
			cell = new jxl.write.Number(col, row,StringUtils.toDouble(txt), moneyFormat);
		}
		else if(formatType.equals("date"))
		{
			cell = new jxl.write.DateTime(col, row,StringUtils.toDate(txt), dateFormat);
		}	
		else if (formatType.equals("datetime"))
		{
			cell = new jxl.write.DateTime(col, row,
	                 StringUtils.toTimestamp(txt), dateTimeFormat);
		}
		else if(formatType.equals("int"))
			cell=new jxl.write.Number(col,row,StringUtils.toInt(txt, 0));
		else
			cell = new jxl.write.Label(col, row,txt, detFormat);
	
		
		// Only WriteException is caught and reported as false, and any runtime exception from
		// addCell reaches the caller.
		try {
				sheet.addCell(cell);
		} catch (WriteException e) {
				e.printStackTrace();
				return false;
		}
		return true;
	}
	
	public void setText(int j,int i,String txt)
	{
		setText(j,i,txt,"");
	}
	public boolean setText(int j,int i,String txt,String formatType)
	{
		// Data row j=1 maps to row index 3, just below the titles at row index 2, so
		// setText(1,2,...) lands in column 1, row 3 (cell B4).
		return setCellText( j+2,i-1,txt,formatType);
	}
	public void write()
	{
		try {
			// The IOException is only printed, so callers cannot tell that writing failed, and
			// write must run before close.
			workbook.write();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public void close()
	{
		try {
			workbook.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The local workbook and sheet shadow the fields, so this demo leaves the instance's own
	 * workbook untouched.
	 */
	public void writeExcel()
	{
		try {

			File file = new File("c:/output.xls");
			FileOutputStream os  = new FileOutputStream(file);
			
			//建立工作簿
			 WritableWorkbook  workbook = Workbook.createWorkbook(os);
			//建立工作表
			 WritableSheet sheet= workbook.createSheet("TestCreateExcel", 0);
			 //添加excel头
			 Label lbl = new Label(0, 0,"用于测试的Excel文件",headerFormat);
			 sheet.addCell(lbl);
			 
			 //添加TITEL
			 sheet.addCell(new Label(0,2,"标题",titleFormat));
			 sheet.addCell(new Label(1,2,"日期",titleFormat));
			 sheet.addCell(new Label(2,2,"货币",titleFormat));
			 sheet.addCell(new Label(3,2,"价格",titleFormat));
			 
			 //某种类型的记录
			 for (int i=0;i<2;i++)
			 {
				 sheet.addCell(new Label(0, 3+i,"标题 "+i,detFormat));
				 sheet.addCell(new DateTime(1, 3+i,new Date(),dateFormat));
				 sheet.addCell(new Label(2, 3+i,i==0?"CNY":"SGD",detFormat));
				 // With priceFormat's five decimals, 5.678 appears as 5.67800.
				 sheet.addCell(new jxl.write.Number(3, 3+i,i==0?5.678:98832.00,priceFormat));
			 }
			 
			 // Widths are in characters: columns 0, 1 and 3 get 20 and column 2 gets 10.
			 sheet.setColumnView(0,20);
			 sheet.setColumnView(1,20);
			 sheet.setColumnView(2,10);
			 sheet.setColumnView(3,20);			 
			 
			 workbook.write();
			 workbook.close();
			 // This prints the stream object's identity, not the file content.
			 System.out.println(os);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args)
	{
		System.out.println("a-b".replaceAll("-", "."));
		try
		{
			ExcelJxl el = new ExcelJxl();
			el.setOutputSream(new FileOutputStream(new File("c:/output.xls")));
			
			el.createSheet("点击统计报表");
			el.setHeader("点击统计报表");
			int i=1;
			el.setTitle(i++,"标题1");
			el.setTitle(i++,"标题2");
			
			i=1;
			// setText(1,1,...) fills row index 3, column 0, and the next call fills column 1 of
			// the same row.
			el.setText(1,i++,"11","int");
			el.setText(1,i++,"2006-02-13 16:32:10","datetime");

			i=1;
			el.setText(2,i++,"11","int");
			el.setText(2,i++,"2006-02-13 16:32:10","datetime");
			el.write();
			System.out.println("ok");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
