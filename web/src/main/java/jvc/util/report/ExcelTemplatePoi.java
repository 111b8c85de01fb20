/*
 * Front for Excel template filling that picks an implementation from the input file's extension:
 * .xls gets ExcelTemplatePoi1 and .xlsx gets ExcelTemplatePoi2, held in el. Most public methods
 * forward to el and quietly do nothing when no delegate exists, while getJList calls el without
 * that check. The delegate receives the output and input streams through setOutputSream(out, in)
 * once both exist, so setInputFile should run before an output is given.
 */
package jvc.util.report;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import jvc.module.JList;
import jvc.module.JObject;
import jvc.util.FileUtils;
import jvc.web.action.ActionContent;

/**
 * EXCEL模板表，通过输入文件流来确定
 *
 */
public class ExcelTemplatePoi 
{
	/**
	 * Null until setInputFile sees an xls or xlsx extension; any other extension leaves it null.
	 */
	ExcelTemplatePoi el = null;
	
	OutputStream os = null;		//输出流
	InputStream is = null;		//输入流
	
	public ExcelTemplatePoi()
	{
		
	}
	
	public void setOutputFile(String outputfile) throws Exception
	{
		this.os = new FileOutputStream(new File(outputfile));
		// This forwards only if setInputFile already made a delegate, and otherwise the stored os
		// is passed when setInputFile runs later.
		if (this.el!=null && this.is!=null && this.os!=null)
			this.el.setOutputSream(this.os, this.is);
	}
	
	/**
	 * 本模板输入文件
	 * @param inputfile
	 */
	public void setInputFile(String inputfile) throws Exception
	{
		if (inputfile==null)
			return;
		// The file is opened before the extension check, so an unsupported extension still leaves
		// an open stream.
		this.is = new FileInputStream(new File(inputfile));
		String extName = FileUtils.getExtName(inputfile);
		if (extName==null)
			return;
		// The match ignores case, so "report.XLSX" selects ExcelTemplatePoi2.
		if (extName.equalsIgnoreCase("xls"))
		{
			el = new ExcelTemplatePoi1();
		}
		if (extName.equalsIgnoreCase("xlsx"))
		{
			el = new ExcelTemplatePoi2();
		}
		
		// os may still be null here if no output file was set first.
		if (el!=null && this.is!=null)
			el.setOutputSream(os, this.is);
	}
	public void setOutputSream(OutputStream os) throws Exception
	{
		// Unlike setOutputFile, this method does not store os in the field, so a later
		// setInputFile cannot pass it on, and it must be called after setInputFile.
		if (this.el!=null && this.is!=null && os!=null)
			this.el.setOutputSream(os, this.is);
	}
	public void setInput(ActionContent ac)
	{
		if (this.el==null)
			return;
		this.el.setInput(ac);
	}
	
	public void write()
	{
		if (this.el==null)
			return;
		this.el.write();
	}
	
	public void close()
	{
		if (this.el==null)
			return;
		this.el.close();
	}
	
	/**
	 * 替换某页
	 * @param sheetNo
	 */
	public void replaceSheet(int sheetNo)
	{
		if (this.el==null)
			return;
		this.el.replaceSheet(sheetNo);
	}
	/**
	 * 添加页
	 * @param sheetNo
	 */
	public void addSheet(String sheetNo)
	{
		if (this.el==null)
			return;
		this.el.addSheet(sheetNo);
	}
	
	public void save()
	{
		if (this.el==null)
			return;
		this.el.save();
	}
	
	public jvc.module.JList getJList() 
	{
		// There is no null check here, so with no delegate this throws a NullPointerException.
		return el.getJList();
	}
	public static void main(String[] args)
	{
		try
		{
			ExcelTemplatePoi book = new ExcelTemplatePoi();
			book.setInputFile("/Users/sampleuser/Desktop/input1.xlsx");
			book.setOutputSream(new FileOutputStream(new File("/Users/sampleuser/Desktop/output.xlsx")));
			ActionContent ac= new ActionContent();
			
			book.addSheet("第2页");
			book.addSheet("第3页");
			for (int i=0;i<3;i++)
			{
				JList list = new JList();
				for (int j=0;j<5;j++)
				{
					JObject jo = new JObject();
					jo.put("no", "12"+j);
					JList listDetail = new JList();
					for (int k=0;k<5;k++)
					{
						JObject jd = new JObject();
						jd.put("name", "1.00001");
						jd.put("spec", "中文:"+j);
						listDetail.addJObject(jd);
					}
					jo.put("detail",listDetail);
					list.addJObject(jo);
				}
				ac.setParam("group", list);
				ac.setParam("packNumSum2", "123");
				ac.setParam("test", "123:"+i);
				
				// Each pass sets the parameters, fills sheet i from them, and writes, and save and
				// close run once after the loop.
				book.setInput(ac);
				book.replaceSheet(i);
				book.write();
			}
			book.save();
			book.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing in this class, so an instance of the base type ignores the streams.
	 */
	public void setOutputSream(OutputStream out, InputStream in) throws Exception {
		
	}

	public void addSheet(String tempName, String sheetName, int copySheetIndex,
			String newSheetName, int newIndex) {
		
	}

	/**
	 * Returns -1 in this class for every cell id.
	 */
	public int getCellIndex(String cellId) {
		return -1;
	}
}
