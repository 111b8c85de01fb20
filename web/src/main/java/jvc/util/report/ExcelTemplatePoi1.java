/*
 * Fills an .xls template workbook from request values and result lists, copies sheets into it, and
 * reads sheet 0 back as a list of records. setOutputSream must be called first: it opens the
 * template into the shared workbook, builds styles and keeps the output stream. setInput supplies
 * the ActionContent that replaceSheet reads. write runs replaceSheet on every sheet and then
 * writes to the stored stream; save writes without replacing, and close closes the stream.
 * getJList and getCellIndex treat row 0 of sheet 0 as headers and later rows as data.
 */
package jvc.util.report;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import jvc.module.JList;
import jvc.module.JObject;
import jvc.util.LogUtils;
import jvc.web.action.ActionContent;
import jvc.web.module.JVCResult;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class ExcelTemplatePoi1 extends ExcelTemplatePoi{
	private OutputStream out=null; // 文件输出流

	private Sheet sheet=null;
	private Workbook workbook=null;
	private Font font=null;
	private Font fontStyle=null;
	private CellStyle style=null;
	private CellStyle styleright=null;
	private CellStyle styleHeader=null;
	private Map totalMap=new HashMap();
	@Override
	public void setOutputSream(OutputStream _out,InputStream in) throws Exception {
		//模板流: ExcelTemplatePoi calls this again when the output is set, so the template is read once
		if(workbook==null)
			workbook= open(in);

		// Each call adds new fonts and styles to the workbook, even when the template workbook is
		// reused.
		font=workbook.createFont();
		style=workbook.createCellStyle();
		font.setColor(HSSFFont.COLOR_RED);
		font.setBoldweight((short)700);
		style.setFont(font);
		style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		//头部样式

		fontStyle=workbook.createFont();
		styleHeader=workbook.createCellStyle();
		fontStyle.setColor(HSSFFont.COLOR_NORMAL);
		fontStyle.setBoldweight((short)700);
		fontStyle.setFontHeightInPoints((short)24);
		styleHeader.setWrapText(false);
		styleHeader.setFont(fontStyle);
		styleHeader.setAlignment(HSSFCellStyle.ALIGN_CENTER);

		styleright=workbook.createCellStyle();
		styleright.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
		this.out=_out;
	}
	/**
	 * Reads the template; ExcelTemplatePoi2 reads .xlsx instead.
	 */
	protected Workbook open(InputStream in) throws IOException {
		return new HSSFWorkbook(in);
	}
	private ActionContent  input=null;
	int maxCol=1;
	int row=-1;
	@Override
	public void replaceSheet(int sheetIndex){
		// With no input set, sheets are left as read, so write outputs the template unchanged.
		if(input==null){
			return ;
		}
		sheet=workbook.getSheetAt(sheetIndex) ;
		Map insertedKeys=new HashMap();
		// getLastRowNum is inclusive, hence +1, and it is re-read on each pass, so template rows
		// pushed down by insertRow are still reached.
		for(int r=sheet.getFirstRowNum();r<sheet.getLastRowNum()+1;r++){
			Row sheetRow=sheet.getRow(r);
			if (sheetRow != null) {
				//2.获取该行的第一个单元到最后一个单元；
				for (short c=sheetRow.getFirstCellNum();c < sheetRow.getLastCellNum();c++) {
					Cell cell=sheetRow.getCell(c);

					//3.插入对应行的数据；
					if (cell != null) {
						if(cell.getCellType()==HSSFCell.CELL_TYPE_STRING){
							String  value=cell.getStringCellValue();
							if(value==null){
								continue ;
							}
							// "$name" reads a request parameter, "$@name" goes through getParse,
							// and "$key.column" or "$key.column.field" fills one row per record of
							// list key. For example, "$orders.price" with 3 records writes record
							// 1 here and records 2 and 3 into the same column of rows r+1 and r+2.
							if(value.startsWith("$")){
								String placeholder=value.replaceFirst("[$]", "");
								// The test is indexOf>0, so a text such as "$.x", with the dot
								// first, takes the plain parameter branch.
								if(placeholder.indexOf(".")>0){
									String key=placeholder.split("[.]")[0];
									Object jvcr=input.getParamObj(key);

									LogUtils.error("object="+key);
									JList resultList=null;
									// A JVCResult is converted with toJList and a JList is used as
									// is; any other value ends the replacement of this sheet at
									// this point.
									if(jvcr instanceof JVCResult){
										resultList=((JVCResult)jvcr).toJList();
									}
									if(jvcr instanceof JList){
										resultList=(JList)jvcr;
									}
									if(resultList==null){
										return ;
									}
									// The cursor is rewound, so a list already read by an earlier
									// placeholder starts again from its first record.
									resultList.reset();
									// index counts the rows filled below r; before each following
									// record, cell moves down to row r+index in column c.
									int index=1;
									while(resultList.next()){
										// With a third segment, getField(column, field) is used;
										// "$k.a.b" calls getField("a","b").
										if(placeholder.split("[.]").length>2){
											String field=placeholder.split("[.]")[2];
											cell.setCellValue(resultList.getField(placeholder.split("[.]")[1], field));
										}else{
											cell.setCellValue(resultList.getString( placeholder.split("[.]")[1]));
										}
										//设置颜色
										String color=resultList.getField("excel_set_color");
										// The colour value must be three comma-separated shorts:
										// background, foreground and fill pattern. The cell gets its
										// own copy of its style, which other cells may share.
										if(color!=null&&!color.equals("")&&!color.equals("null")){
											String[] cols=color.split(",");
											CellStyle newStyle=workbook.createCellStyle();
											newStyle.cloneStyleFrom(cell.getCellStyle());
											cell.setCellStyle(newStyle);
											newStyle.setFillBackgroundColor(Short.parseShort(cols[0]));
											newStyle.setFillForegroundColor(Short.parseShort(cols[1]));
											newStyle.setFillPattern(Short.parseShort(cols[2]));
										}

										// A row is prepared only when another record follows, so n
										// records fill rows r to r+n-1.
										if(resultList.hasNext()){
											//获取数据是否存在
											if(!insertedKeys.containsKey(key)){
												//插入一行
												insertRow(sheet,r,r+index-1,1);
											}
											// For the first placeholder of a key, insertRow has
											// just put a copy of row r here with a cell for every
											// column. Later placeholders of the same key write
											// into those rows without inserting more.
											Row nextrow = sheet.getRow(r+index);
											//那一列
											index++;
											cell=nextrow.getCell(c);
										}
									}
									// insertedKeys is local to one sheet, so a second column using
									// the same list on this sheet reuses the rows already
									// inserted.
									insertedKeys.put(key, key);
								}else{
									String v ="";
									if(placeholder.startsWith("@")){
										 String k=placeholder.replaceFirst("@", "");
										 v=input.getParse(k);
									}else{
										v=input.getParam(placeholder);
									}
									cell.setCellValue(v);
								}

							}
						}
					}
				}
			}
		}
	}
	/**
	 * Shifts the rows after row1 down by rows and creates new rows from row1+1 on, copying the
	 * height, alignment, font, fill and borders of row `row` but not its values. For example,
	 * insertRow(s,5,7,1) moves rows 8 to last down one and creates row 8 shaped like row 5.
	 */
	public void insertRow(Sheet sheet1, int row, int row1, int rows)
	{

		Row sourceRow = null;
		Row targetRow = null;
		sheet1.shiftRows(row1 + 1, sheet1.getLastRowNum(), rows, true, false);
		int index=row1-1;
		for (int i = 0; i < rows; i++) {
			 index++;
			sourceRow = sheet1.getRow(row);
			targetRow = sheet1.createRow(index + 1);
			targetRow.setHeight(sourceRow.getHeight());
			for (short m = sourceRow.getFirstCellNum(); m < sourceRow
					.getLastCellNum(); m++) {
				Cell sourceCell = sourceRow.getCell(m);
				Cell targetCell = targetRow.createCell(m);
				if (sourceCell != null) {
					// Each copied cell gets its own new style built from the source style's fields
					// instead of sharing the source style.
					CellStyle newStyle=workbook.createCellStyle();
					newStyle.setAlignment(sourceCell.getCellStyle().getAlignment());

					newStyle.setFont(workbook.getFontAt(sourceCell.getCellStyle().getFontIndex()))	;

					newStyle.setFillBackgroundColor(sourceCell.getCellStyle().getFillBackgroundColor());

					newStyle.setFillForegroundColor(sourceCell.getCellStyle().getFillForegroundColor());

					newStyle.setFillPattern(sourceCell.getCellStyle().getFillPattern());
					newStyle.setBorderBottom(sourceCell.getCellStyle().getBorderBottom());

					newStyle.setBorderLeft(sourceCell.getCellStyle().getBorderLeft());
					newStyle.setBorderTop(sourceCell.getCellStyle().getBorderTop());
					newStyle.setBorderRight(sourceCell.getCellStyle().getBorderRight());
					targetCell.setCellStyle(newStyle);
					targetCell.setCellType(sourceCell.getCellType());
				}
			}
		}
	}
	@Override
	public void setInput(ActionContent  input) {
		this.input=input;
	}

	@Override
	public void addSheet(String tempName,String sheetName,int copySheetIndex,String _newSheetName,int newIndex) {
		try {
			File tempFile=new File(tempName);
			if(!tempFile.exists()){
				 return ;
			}
			HSSFWorkbook templateWorkbook=new HSSFWorkbook(new FileInputStream(tempFile));
			if(sheetName==null){
				// With no sheetName, the template sheet at copySheetIndex is used.
				sheetName=templateWorkbook.getSheetName(copySheetIndex);
			}
			HSSFSheet sourceSheet=templateWorkbook.getSheet(sheetName);

			HSSFSheet targetSheet=(HSSFSheet)workbook.createSheet();
			//设置名称
			String newSheetName=sheetName;
			if(_newSheetName!=null){
				newSheetName=_newSheetName;
			}
			// setSheetName names whichever sheet is at newIndex; the appended sheet is renamed
			// only when newIndex equals its position, the former sheet count.
			workbook.setSheetName(newIndex, newSheetName);


			//复制合并单元格
			for(int i=0;i<sourceSheet.getNumMergedRegions();i++){
				targetSheet.addMergedRegion(sourceSheet.getMergedRegionAt(i));
			}
			for (int i=0;i<sourceSheet.getLastRowNum()+1;i++) {
				HSSFRow sourceRow=sourceSheet.getRow(i);
				if(sourceRow==null){
					continue ;
				}
				HSSFRow targetRow=targetSheet.createRow(i);
				targetRow.setHeight(sourceRow.getHeight());
				for (int m = 0;m < sourceRow.getLastCellNum(); m++) {
					HSSFCell sourceCell=sourceRow.getCell((short)m);

					// Column widths are taken while copying source row 1, the second. Widths below
					// 100 become 3000.
					if(i==1){//复制列宽

						short width=sourceSheet.getColumnWidth((short)m);
						if(width<100){
							width=3000;
						}
						targetSheet.setColumnWidth((short)m, (short)width);
					}

					if(sourceCell==null){
						continue ;
					}
					HSSFCell targetCell=targetRow.createCell((short)m);
					targetCell.setCellType(HSSFCell.CELL_TYPE_STRING);

					CellStyle newStyle=workbook.createCellStyle();
					newStyle.setAlignment(sourceCell.getCellStyle().getAlignment());

					newStyle.setFillBackgroundColor(sourceCell.getCellStyle().getFillBackgroundColor());

					newStyle.setFillForegroundColor(sourceCell.getCellStyle().getFillForegroundColor());
					// The font belongs to the template file, so a matching one of this workbook is used.
					Font sourceFont=templateWorkbook.getFontAt(sourceCell.getCellStyle().getFontIndex());
					// findFont returns a font of this workbook matching all of these attributes,
					// or null. In the null case a new font is made, so identical fonts are shared
					// rather than added once per cell.
					Font targetFont=workbook.findFont(sourceFont.getBoldweight(), sourceFont.getColor(), sourceFont.getFontHeight(), sourceFont.getFontName(), sourceFont.getItalic(), sourceFont.getStrikeout(), sourceFont.getTypeOffset(), sourceFont.getUnderline());
					if(targetFont==null){
						targetFont=workbook.createFont();
						targetFont.setBoldweight(sourceFont.getBoldweight());
						targetFont.setColor(sourceFont.getColor());
						targetFont.setFontHeight(sourceFont.getFontHeight());
						targetFont.setFontName(sourceFont.getFontName());
						targetFont.setItalic(sourceFont.getItalic());
						targetFont.setStrikeout(sourceFont.getStrikeout());
						targetFont.setTypeOffset(sourceFont.getTypeOffset());
						targetFont.setUnderline(sourceFont.getUnderline());
					}
					newStyle.setFont(targetFont)	;
					newStyle.setFillPattern(sourceCell.getCellStyle().getFillPattern());
					newStyle.setBorderBottom(sourceCell.getCellStyle().getBorderBottom());

					newStyle.setBorderLeft(sourceCell.getCellStyle().getBorderLeft());
					newStyle.setBorderTop(sourceCell.getCellStyle().getBorderTop());
					newStyle.setBorderRight(sourceCell.getCellStyle().getBorderRight());
					targetCell.setCellStyle(newStyle);

					// Only string cells keep their text; numeric, formula and other cells become
					// empty strings.
					String value="";
					if(sourceCell.getCellType()==HSSFCell.CELL_TYPE_STRING){
						value=sourceCell.getStringCellValue() ;
					}
					targetCell.setCellValue(value);


				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Appends a copy of sheet 0, the template, under the given name.
	 */
	@Override
	public void addSheet(String sheetName) {
		Sheet copy=workbook.cloneSheet(0);
		workbook.setSheetName(workbook.getSheetIndex(copy), sheetName);
	}
	@Override
	public void save() {
		try{
			if(out!=null){
				workbook.write(out);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public void write() {
		try{
			for(int i=0;i<workbook.getNumberOfSheets();i++){

				replaceSheet(i);
			}
			if(out!=null){
				workbook.write(out);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public void close() {
		try {
			if(out!=null)
				out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * words holds comma-separated header names, each looked up in row 0. Names not found (-1) are
	 * left out of every record. Each row from 1 to the last gives one JObject, and a missing row
	 * gives "" for each found key. For example, "name,age" against headers age|name gives cols
	 * {1,0}.
	 */
	public JList getJList(String words){
		JList list=new JList();
		String[] keys=words.split(",");
		int[] cols=new int[keys.length];
		for(int i=0;i<keys.length;i++){
			cols[i]=getCellIndex(keys[i]);
		}
		Sheet rowSheet= workbook.getSheetAt(0);

		for(int i=1;i<rowSheet.getLastRowNum()+1;i++){
			Row row = rowSheet.getRow(i);

			JObject jo=new JObject();
			for(int k=0;k<cols.length;k++){
				if(cols[k]!=-1){
					jo.put(keys[k], getCellValue(row==null?null:row.getCell(cols[k])));
				}
			}


			list.addJObject(jo);
		}
		return list;
	}
	/**
	 * Reads sheet 0 with every header of row 0 as a key.
	 */
	@Override
	public JList getJList(){
		Row header=workbook.getSheetAt(0).getRow(0);
		String words="";
		// Header texts are joined with commas, so a header that itself contains a comma becomes
		// two keys.
		for(int i=0;i<header.getLastCellNum();i++){
			words+=(i==0?"":",")+getCellValue(header.getCell(i));
		}
		return getJList(words);
	}
	 /**
	  * Tries the string value, then the numeric value as text (42 becomes "42.0"). A null cell, or
	  * a cell giving neither, yields "".
	  */
	 public static String getCellValue(Cell cell){
		 try{
			 if(cell==null){
				 return "";
			 }
			 return cell.getStringCellValue();
		 }catch(Exception ex){

		 }
		 try{
			 if(cell==null){
				 return "";
			 }
			 return cell.getNumericCellValue()+"";
		 }catch(Exception ex){

		 }
		 return "";

	 }
	@Override
	public int getCellIndex(String key) {
		Sheet rowSheet= workbook.getSheetAt(0);
		 Row row = rowSheet.getRow(0);
		 for(int i=0;i<row.getLastCellNum();i++){
			 if(getCellValue(row.getCell(i)).trim().equals(key.trim())){
				 return i;
			 }
		 }
		 return -1;
	}

	public static void main(String args[]){
		ExcelTemplatePoi1 poi=new ExcelTemplatePoi1();
		try{
			poi.setOutputSream(new FileOutputStream(new File("/Users/someuser/Desktop/output.xls")),new FileInputStream(new File("/Users/someuser/Desktop/input.xls")));
			ActionContent ac=new ActionContent();
			ac.setParam("test", "123");
			poi.setInput(ac);
			poi.write();
			System.out.println("ok");
		}catch(Exception ex){
			LogUtils.error("导出错误",ex);
		}finally{
			poi.close();
		}
	}

}
