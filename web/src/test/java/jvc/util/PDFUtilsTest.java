/*
 * Turns generated inputs into PDFs through PDFUtils and reads them back with PDFBox as
 * "pages:text", so one string pins both page count and content. HTML with Chinese text and a
 * forced page break must yield two pages, each rendered to a portrait image. A two-row xls with
 * string, number, boolean, string-formula and error cells must become a one-page table.
 */
package jvc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** PDF: html to PDF with the shipped font, PDF to one image a page, xls to PDF. */
public class PDFUtilsTest {
	static {
		// as deployed: WEB-INF holds fonts/ARIALUNI.TTF
		AppUtils.AppPath = new File("src/main/webapp/WEB-INF").getAbsolutePath();
		AppUtils.reset();
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Collapses runs of whitespace to one space and trims the ends, so line breaks in the
	 * extracted text do not affect the comparison.
	 */
	private static String text(File pdf) throws Exception {
		try (PDDocument doc = PDDocument.load(pdf)) {
			return doc.getNumberOfPages() + ":" + new PDFTextStripper().getText(doc).replaceAll("\\s+", " ").trim();
		}
	}

	@Test
	public void htmlToPdfToOneImagePerPage() throws Exception {
		File html = tmp.newFile("a.html");
		// page-break-before on the second paragraph forces two pages, which is why the expected
		// text starts with "2:".
		Files.write(html.toPath(), ("<html><body style=\"font-family: 'AR PL SungtiL GB'\"><p>客户: 张三</p>"
				+ "<p style=\"page-break-before: always\">Seite 2</p></body></html>").getBytes("UTF-8"));
		File pdf = new File(tmp.getRoot(), "a.pdf");
		PDFUtils.html2Pdf(html.getPath(), pdf.getPath());
		assertEquals("2:客户: 张三 Seite 2", text(pdf));

		// Page 1 is written under the given name page.png and page 2 as page_2.png, with _N
		// inserted before the extension.
		PDFUtils.pdf2Image(pdf.getPath(), tmp.getRoot() + "/page.png");
		for (String name : new String[] { "page.png", "page_2.png" }) {
			BufferedImage img = ImageIO.read(new File(tmp.getRoot(), name));
			// Each page image is taller than wide, that is, portrait.
			assertTrue(name, img.getHeight() > img.getWidth());
		}
	}

	@Test
	public void xlsToPdfTable() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sh = wb.createSheet();
		for (int r = 0; r < 2; r++) {
			HSSFRow row = sh.createRow(r);
			row.createCell(0).setCellValue("item" + r);
			row.createCell(1).setCellValue(r + 3);
			row.createCell(2).setCellValue(r == 0);
			row.createCell(3).setCellFormula("A" + (r + 1) + "&\"!\"");
			row.createCell(4).setCellFormula("NA()");
		}
		// Evaluating before writing stores the formulas' cached results, "item0!" and "#N/A", in
		// the file.
		wb.getCreationHelper().createFormulaEvaluator().evaluateAll();
		File xls = tmp.newFile("t.xls");
		try (OutputStream o = new FileOutputStream(xls)) {
			wb.write(o);
		}
		File pdf = new File(tmp.getRoot(), "t.pdf");
		PDFUtils.xls2pdf(xls.getPath(), pdf.getPath());
		// Numbers come out as 3.0 and 4.0 and booleans as true and false; all ten cells fit on one
		// page.
		assertEquals("1:item0 3.0 true item0! #N/A item1 4.0 false item1! #N/A", text(pdf));
	}
}
