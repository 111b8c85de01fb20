package jvc.util.report;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import jvc.module.JList;
import jvc.module.JObject;
import jvc.util.LogUtils;
import jvc.web.action.ActionContent;
import jvc.web.module.JVCResult;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Fills an .xlsx template the way ExcelTemplatePoi1 fills an .xls: text cells starting with "$"
 * are replaced by values from the input, and the workbook is then written to the output stream.
 */
public class ExcelTemplatePoi2 extends ExcelTemplatePoi{
	private OutputStream out=null; // 文件输出流

	private XSSFSheet sheet=null;
	private XSSFWorkbook workbook=null;

	/**
	 * ExcelTemplatePoi calls this again when the output is set, so the template is read once.
	 */
	@Override
	public void setOutputSream(OutputStream _out,InputStream in) throws Exception {
		//模板流
		if(workbook==null)
			workbook= new XSSFWorkbook(in);
		this.out=_out;
	}
	private ActionContent  input=null;
	/**
	 * Without an input, the template cells are left unchanged.
	 */
	@Override
	public void replaceSheet(int sheetIndex){
		if(input==null){
			return ;
		}
		sheet=workbook.getSheetAt(sheetIndex) ;
		// list keys whose rows were already inserted on this sheet
		Map tomp=new HashMap();
		for(int r=sheet.getFirstRowNum();r<sheet.getLastRowNum()+1;r++){
			XSSFRow sheetRow=sheet.getRow(r);
			if (sheetRow != null) {
				for (int c=sheetRow.getFirstCellNum();c < sheetRow.getLastCellNum();c++) {
					XSSFCell cell=sheetRow.getCell(c);
					if (cell != null) {
						if(cell.getCellType()==XSSFCell.CELL_TYPE_STRING){
							String  value=cell.getStringCellValue();
							if(value==null){
								continue ;
							}
							if(value.startsWith("$")){
								String temp=value.replaceFirst("[$]", "");
								//"$list.field" or "$list.field.sub"
								if(temp.indexOf(".")>0){
									String key=temp.split("[.]")[0];
									Object jvcr=input.getParamObj(key);

									LogUtils.error("object="+key);
									JList resultList=null;
									if(jvcr instanceof JVCResult){
										resultList=((JVCResult)jvcr).toJList();
									}
									if(jvcr instanceof JList){
										resultList=(JList)jvcr;
									}
									if(resultList==null){
										return ;
									}
									resultList.reset();
									int index=1;
									while(resultList.next()){
										if(temp.split("[.]").length>2){
											String field=temp.split("[.]")[2];
											cell.setCellValue(resultList.getField(temp.split("[.]")[1], field));
										}else{
											cell.setCellValue(resultList.getString( temp.split("[.]")[1]));
										}
										//设置颜色
										String color=resultList.getField("excel_set_color");
										if(color!=null&&!color.equals("")&&!color.equals("null")){
											String[] cols=color.split(",");
											XSSFCellStyle style1=cell.getCellStyle();
											style1.setFillBackgroundColor(Short.parseShort(cols[0]));
											style1.setFillForegroundColor(Short.parseShort(cols[1]));
											style1.setFillPattern(Short.parseShort(cols[2]));
										}

										// each later entry goes one row lower in the same column
										if(resultList.hasNext()){
											if(!tomp.containsKey(key)){
												//插入一行
												insertRow(sheet,r,r+index-1,1);
											}
											XSSFRow nextrow = sheet.getRow(r+index);
											index++;
											cell=nextrow.getCell(c);
										}
									}
									tomp.put(key, key);
								}else{
									String v ="";
									if(temp.startsWith("@")){
										 String k=temp.replaceFirst("@", "");
										 v=input.getParse(k);
									}else{
										v=input.getParam(temp);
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
	 * Shifts every row below row1 down by rows and rebuilds the freed rows with the styles and
	 * cell types of row, as ExcelTemplatePoi1.insertRow does.
	 */
	public void insertRow(XSSFSheet sheet1, int row, int row1, int rows)
	{
		XSSFRow sourceRow = null;
		XSSFRow targetRow = null;
		sheet1.shiftRows(row1 + 1, sheet1.getLastRowNum(), rows, true, false);
		int index=row1-1;
		for (int i = 0; i < rows; i++) {
			index++;
			sourceRow = sheet1.getRow(row);
			targetRow = sheet1.createRow(index + 1);
			targetRow.setHeight(sourceRow.getHeight());
			for (int m = sourceRow.getFirstCellNum(); m < sourceRow.getLastCellNum(); m++) {
				XSSFCell sourceCell = sourceRow.getCell(m);
				XSSFCell targetCell = targetRow.createCell(m);
				if (sourceCell != null) {
					XSSFCellStyle style2=workbook.createCellStyle();
					style2.cloneStyleFrom(sourceCell.getCellStyle());
					targetCell.setCellStyle(style2);
					targetCell.setCellType(sourceCell.getCellType());
				}
			}
		}
	}
	@Override
	public void setInput(ActionContent  input) {
		this.input=input;
	}

	/**
	 * Appends a copy of sheet 0, the template, under the given name.
	 */
	@Override
	public void addSheet(String sheetName) {
		XSSFSheet copy=workbook.cloneSheet(0);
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
	 * Reads sheet 0 with every header of row 0 as a key.
	 */
	@Override
	public JList getJList(){
		XSSFRow header=workbook.getSheetAt(0).getRow(0);
		String words="";
		for(int i=0;i<header.getLastCellNum();i++){
			words+=(i==0?"":",")+getCellValue(header.getCell(i));
		}
		return getJList(words);
	}
	/**
	 * Reads sheet 0 as a table. Row 0 holds the headers, and words is a comma list of header
	 * names. Each later row becomes a JObject, and names not found in the header are left out.
	 */
	public JList getJList(String words){
		JList list=new JList();
		String[] keys=words.split(",");
		int[] cols=new int[keys.length];
		for(int i=0;i<keys.length;i++){
			cols[i]=getCellIndex(keys[i]);
		}
		XSSFSheet rowSheet= workbook.getSheetAt(0);
		for(int i=1;i<rowSheet.getLastRowNum()+1;i++){
			XSSFRow row = rowSheet.getRow(i);
			JObject jo=new JObject();
			for(int k=0;k<cols.length;k++){
				if(cols[k]!=-1){
					jo.put(keys[k], getCellValue(row.getCell(cols[k])));
				}
			}
			list.addJObject(jo);
		}
		return list;
	}
	/**
	 * Text cells return their text, numeric cells the double as text ("12.0"), others "".
	 */
	public static String getCellValue(XSSFCell cell){
		if(cell==null){
			return "";
		}
		try{
			return cell.getStringCellValue();
		}catch(Exception ex){
		}
		try{
			return cell.getNumericCellValue()+"";
		}catch(Exception ex){
		}
		return "";
	}
	@Override
	public int getCellIndex(String key) {
		XSSFRow row= workbook.getSheetAt(0).getRow(0);
		for(int i=0;i<row.getLastCellNum();i++){
			if(row.getCell(i).getStringCellValue().trim().equals(key.trim())){
				return i;
			}
		}
		return -1;
	}
}
