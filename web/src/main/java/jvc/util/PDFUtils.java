/*
 * Converts between document formats with static methods that each read one path and write another.
 * HTML goes to PDF through Flying Saucer's ITextRenderer, which resolves resources against
 * AppUtils.WebPath and uses a font from AppUtils.AppPath. PDF pages go to PNG files through
 * JPedal's PdfDecoder. The first sheet of an XLS workbook goes to an iText table read with POI. A
 * nested user agent passes each resource lookup to its parent and prints the URI.
 */
package jvc.util;

import com.lowagie.text.Document;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.FormulaError;
import org.apache.poi.ss.usermodel.Row;
import org.dom4j.DocumentException;
import org.jpedal.PdfDecoder;
import org.jpedal.exception.PdfException;
import org.xhtmlrenderer.pdf.ITextOutputDevice;
import org.xhtmlrenderer.pdf.ITextRenderer;
import org.xhtmlrenderer.pdf.ITextUserAgent;

public class PDFUtils {
	public static void html2Pdf(String htmlUrl,String pdfPath) throws IOException, DocumentException, com.lowagie.text.DocumentException{
		OutputStream os = new FileOutputStream(pdfPath);

		ITextRenderer renderer = new ITextRenderer();
		// Relative links, images and stylesheets in the HTML resolve against this base URL.
		renderer.getSharedContext().setBaseURL(AppUtils.WebPath);
		
		// Identity-H encoding lets the renderer use the font's full glyph set; false means the
		// font is not embedded.
		renderer.getFontResolver().addFont(AppUtils.AppPath+"/fonts/ARIALUNI.TTF", BaseFont.IDENTITY_H, false);
				
		// Any input not starting with "http" is taken as a local path and turned into a file URL,
		// so "/tmp/a.html" becomes "file:/tmp/a.html".
		if(!htmlUrl.startsWith("http")){
			htmlUrl = new File(htmlUrl).toURI().toURL().toString();
		}
		renderer.setDocument(htmlUrl);
				
		// layout must run before createPDF, which writes the laid-out pages to the stream.
		renderer.layout();
		renderer.createPDF(os);
	     
		os.close();
	}
	
	public static void pdf2Image(String pdfPath,String imagePath) throws IOException{
		// we will use to extract information about the pdf
		PdfDecoder pdf_decoder = new PdfDecoder(true);
 
		BufferedImage img = null;
 
		try {
			// Only an "http:" prefix opens through a URL; every other path, including "https:",
			// goes to openPdfFile.
			if (pdfPath.startsWith("http:")) {
				pdf_decoder.openPdfFileFromURL(pdfPath, false);
			} else {
				pdf_decoder.openPdfFile(pdfPath);
			}
 
			int numPages = pdf_decoder.getPageCount();
 
			// render each page as a high-res image and write it out as png: page 1 to imagePath,
			// page j to imagePath with "_j" before the extension (a.png, a_2.png, ...)
			for (int j = 1; j < numPages + 1; j++) {
				img = pdf_decoder.getPageAsHiRes(j);
				// A path with no extension gets the suffix at its end, so "out" becomes "out_2".
				String path = j == 1 ? imagePath : imagePath.replaceFirst("(\\.[^./\\\\]*)?$", "_" + j + "$1");
				ImageIO.write(img, "png", new File(path));
			}
 
			pdf_decoder.closePdfFile();
 
		} catch (PdfException e) {
			e.printStackTrace();
		}
	}
	
	/** 
	* 将excel转换成pdf 
	* @param xlsPath excel文件路径 
	* @param pdfPath pdf文件路径 
	* @throws Exception 
	*/ 
	public static void xls2pdf(String xlsPath, String pdfPath) throws Exception { 
	    FileInputStream inputStream = new FileInputStream(new File(xlsPath)); 
	    HSSFWorkbook workbook = new HSSFWorkbook(inputStream); 
	    HSSFSheet sheet = workbook.getSheetAt(0); 
	    Document document = new Document(); 
	     
	    PdfWriter.getInstance(document, new FileOutputStream(pdfPath)); 
	    document.open(); 
	 
	    // The grid is fixed at 10 columns and the first 20 rows whatever the sheet's size; iText
	    // fills cells row by row, 10 to a table row.
	    PdfPTable table = new PdfPTable(10);//设置表格10列 
	 
	    for (short rowIndex = 0;rowIndex < 20; rowIndex++) { //rowIndex->excel行数;20->行数 
	        Row row = sheet.getRow(rowIndex); 
	        //高度 
	        short rowHeight = 10; 
	        LogUtils.info("rowHeight="+rowHeight); 
	        for(short columnIndex = 0; columnIndex < 10; columnIndex++) { //columnIndex->excel列数 
	            // Missing rows and cells become single-space cells so each sheet row still adds
	            // exactly 10 cells and the grid stays aligned.
	            if(row==null||row.getCell(columnIndex)==null){ 
	                table.addCell(new PdfPCell(new Phrase(" "))); 
	                continue; 
	            } 
	            Cell cell = row.getCell(columnIndex); 
	            // A formula cell shows its cached result.
	            int cellType = cell.getCellType() == Cell.CELL_TYPE_FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType(); 
	            switch (cellType) { 
	              case Cell.CELL_TYPE_NUMERIC: 
	                  //数字（日期）单元类型 
	                  table.addCell(new PdfPCell(new Phrase(cell.getNumericCellValue()+""))); 
	                  break; 
	                case Cell.CELL_TYPE_STRING: 
	                    //文本单元格 
	                    table.addCell(new PdfPCell(new Phrase(cell.getStringCellValue()))); 
	                    break; 
	                case Cell.CELL_TYPE_BOOLEAN: 
	                    table.addCell(new PdfPCell(new Phrase(cell.getBooleanCellValue()+""))); 
	                    break; 
	                case Cell.CELL_TYPE_ERROR: 
	                    // The stored error code is mapped to its Excel error text, such as
	                    // "#DIV/0!".
	                    table.addCell(new PdfPCell(new Phrase(FormulaError.forInt(cell.getErrorCellValue()).getString()))); 
	                    break; 
	                default: 
	                    table.addCell(new PdfPCell(new Phrase(cell.getNumericCellValue()+""))); 
	                    break; 
	                } 
	            } 
	        } 
	    // The table is added only after all 200 cells are built; close then finishes the PDF.
	    document.add(table); 
	    document.close(); 
	    inputStream.close(); 
	} 
	/**
	 * Opens each resource through ITextUserAgent unchanged and prints the requested URI to
	 * standard output first.
	 */
	private static class ResourceLoaderUserAgent extends ITextUserAgent {

        public ResourceLoaderUserAgent(ITextOutputDevice outputDevice) {
            super(outputDevice);
        }

        @Override
        protected InputStream resolveAndOpenStream(String uri) {
            InputStream is = super.resolveAndOpenStream(uri);
            System.out.println("IN resolveAndOpenStream() " + uri);
            return is;
        }
    }
	/**
	 * Runs pdf2Image on a fixed local PDF.
	 */
	public static void main(String[] args) throws Exception {
		pdf2Image("/Users/demo/Downloads/Scrum开发实施流程图.pdf", "/Users/demo/Downloads/Scrum开发实施流程图.jpg");
	}

}
