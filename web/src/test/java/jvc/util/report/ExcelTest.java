/*
 * Tests the POI template filler ExcelTemplatePoi on .xls and .xlsx, the sheet-copying
 * ExcelTemplatePoi1 and the ExcelJxl writer, each time reading the written file back with POI.
 * template builds a three-row template sheet and input builds the ActionContent that fills it, so
 * the two are used as a pair. Every file is created under the TemporaryFolder rule, so tests leave
 * nothing behind. Each test writes its workbook to a path first and then hands that path or a
 * stream to the class under test.
 */
package jvc.util.report;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jvc.module.JList;
import jvc.module.JObject;
import jvc.web.action.ActionContent;

/** ExcelJxl, and ExcelTemplatePoi with its .xls and .xlsx delegates. */
public class ExcelTest {
	/**
	 * JUnit gives each test method a fresh folder and deletes it afterwards; newFile fails on a
	 * name that already exists, so every file within a test needs its own name, as tpl.xls and
	 * tpl.xlsx do.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** a template: headers, a list row, and a row of a parameter and an expression */
	private String template(Workbook wb, String name) throws Exception {
		Sheet sh = wb.createSheet("T");
		// Row 0 holds the column names and row 1 the per-item placeholders. Row 2 holds the title
		// parameter and an expression on it, which the fill test expects to come out as Orders and
		// Orders! for the title Orders.
		String[][] cells = { { "code", "name", "price" }, { "$items.code", "$items.name", "$items.price" },
				{ "$title", "$@title+'!'" } };
		for (int r = 0; r < cells.length; r++) {
			Row row = sh.createRow(r);
			// Bounded by the length of each row, so row 2 gets only two cells.
			for (int c = 0; c < cells[r].length; c++)
				row.createCell(c).setCellValue(cells[r][c]);
		}
		File f = tmp.newFile(name);
		// The stream is closed before the path is returned, so the reader sees a complete file.
		try (OutputStream o = new FileOutputStream(f)) {
			wb.write(o);
		}
		return f.getPath();
	}

	/**
	 * Builds a list of items numbered from 1, with price i*1.5 as text. With items=2 this gives
	 * A1/item 1/1.5 and A2/item 2/3.0, since String.valueOf(3.0) keeps the ".0".
	 */
	private ActionContent input(String title, int items) {
		ActionContent ac = new ActionContent();
		JList list = new JList();
		for (int i = 1; i <= items; i++) {
			JObject jo = new JObject();
			jo.put("code", "A" + i);
			jo.put("name", "item " + i);
			jo.put("price", String.valueOf(i * 1.5));
			// Only the first item carries excel_set_color; the fill test expects its row to get
			// fill pattern 1 while the header keeps 0.
			if (i == 1)
				jo.put("excel_set_color", "10,10,1");
			list.addJObject(jo);
		}
		ac.setParam("items", list);
		ac.setParam("title", title);
		return ac;
	}

	@Test
	public void fillsXlsAndXlsxTemplatesAndReadsThemBack() throws Exception {
		// Both formats go through the same steps, and ext is the assertion message so a failure
		// names the format.
		for (String ext : new String[] { "xls", "xlsx" }) {
			String in = template(ext.equals("xls") ? new HSSFWorkbook() : new XSSFWorkbook(), "tpl." + ext);
			String out = new File(tmp.getRoot(), "out." + ext).getPath();
			ExcelTemplatePoi book = new ExcelTemplatePoi();
			book.setInputFile(in);
			book.setOutputFile(out);
			book.setInput(input("Orders", 2));
			book.write();
			book.close();

			ExcelTemplatePoi read = new ExcelTemplatePoi();
			read.setInputFile(out);
			// Read back with the first row as field names. Two item rows plus the title row give 3
			// rows.
			JList list = read.getJList();
			assertEquals(ext, 3, list.size());
			list.next();
			assertEquals("A1|item 1|1.5", list.getFieldArray("code,name,price"));
			list.next();
			assertEquals("A2|item 2|3.0", list.getFieldArray("code,name,price"));
			list.next();
			// The title row's two cells are read under the first two header names, code and name.
			assertEquals("Orders|Orders!", list.getFieldArray("code,name"));
			// the first item's colour stays off the header, whose cells share the template style
			Sheet sh = WorkbookFactory.create(new File(out)).getSheetAt(0);
			assertEquals(ext, 0, sh.getRow(0).getCell(0).getCellStyle().getFillPattern());
			assertEquals(ext, 1, sh.getRow(1).getCell(0).getCellStyle().getFillPattern());
		}
	}

	@Test
	public void readsRowsPastAnEmptyHeaderCellAndABlankRow() throws Exception {
		// The header has no cell in column 1, and row 2 is never created.
		HSSFWorkbook wb = new HSSFWorkbook();
		Sheet sh = wb.createSheet("L");
		sh.createRow(0).createCell(0).setCellValue("code");
		sh.getRow(0).createCell(2).setCellValue("name");
		sh.createRow(1).createCell(0).setCellValue("A1");
		sh.createRow(3).createCell(2).setCellValue("three");
		File f = tmp.newFile("list.xls");
		try (OutputStream o = new FileOutputStream(f)) {
			wb.write(o);
		}
		ExcelTemplatePoi read = new ExcelTemplatePoi();
		read.setInputFile(f.getPath());
		JList list = read.getJList();
		// The missing row 2 still counts, so rows 1 to 3 give 3 entries.
		assertEquals(3, list.size());
		list.next();
		assertEquals("A1|", list.getFieldArray("code,name"));
		list.next();
		list.next();
		// Row 3 has only column 2, so code is empty and name is three.
		assertEquals("|three", list.getFieldArray("code,name"));
	}

	@Test
	public void addsASheetFromAnotherXlsWithItsFirstRowAndFonts() throws Exception {
		HSSFWorkbook src = new HSSFWorkbook();
		// A 20-point font on the header cell lets the test check that fonts reach the copy.
		Font big = src.createFont();
		big.setFontHeightInPoints((short) 20);
		Sheet sh = src.createSheet("S");
		Cell head = sh.createRow(0).createCell(0);
		head.setCellValue("Head");
		head.setCellStyle(src.createCellStyle());
		head.getCellStyle().setFont(big);
		sh.createRow(1).createCell(0).setCellValue("a");
		// Row 2 is left out, so the copy must keep row 3 in place rather than close the gap.
		sh.createRow(3).createCell(0).setCellValue("b");
		File srcFile = tmp.newFile("src.xls");
		try (OutputStream o = new FileOutputStream(srcFile)) {
			src.write(o);
		}
		String out = new File(tmp.getRoot(), "copy-out.xls").getPath();
		ExcelTemplatePoi1 book = new ExcelTemplatePoi1();
		// The output stream takes the filled book, and the input stream reads a template made by
		// the same helper.
		book.setOutputSream(new FileOutputStream(out), new java.io.FileInputStream(template(new HSSFWorkbook(), "base.xls")));
		book.addSheet(srcFile.getPath(), null, 0, "copy", 1);
		book.save();
		book.close();

		Workbook wb = WorkbookFactory.create(new File(out));
		Sheet copy = wb.getSheet("copy");
		Cell c = copy.getRow(0).getCell(0);
		assertEquals("Head", c.getStringCellValue());
		// The font is looked up by index in the output workbook, so it must exist there, not only
		// in the source.
		assertEquals(20, wb.getFontAt(c.getCellStyle().getFontIndex()).getFontHeightInPoints());
		assertEquals("b", copy.getRow(3).getCell(0).getStringCellValue());
	}

	@Test
	public void addsTemplateSheetsFilledOneInputEach() throws Exception {
		String in = template(new XSSFWorkbook(), "multi.xlsx");
		String out = new File(tmp.getRoot(), "multi-out.xlsx").getPath();
		ExcelTemplatePoi book = new ExcelTemplatePoi();
		book.setInputFile(in);
		book.setOutputSream(new FileOutputStream(out));
		// The second template sheet is named page 2. Each replaceSheet(i) then fills sheet i from
		// the input set just before it.
		book.addSheet("page 2");
		for (int i = 0; i < 2; i++) {
			// Sheet 1 gets one item and sheet 2 gets two items.
			book.setInput(input("Sheet " + (i + 1), i + 1));
			book.replaceSheet(i);
		}
		book.save();
		book.close();

		Workbook wb = WorkbookFactory.create(new File(out));
		assertEquals("page 2", wb.getSheetName(1));
		// With one item the rows are header, A1 and title, so the title lands in row 2.
		assertEquals("Sheet 1", wb.getSheetAt(0).getRow(2).getCell(0).getStringCellValue());
		Sheet second = wb.getSheetAt(1);
		// With two items, A2 is in row 2 and the title moves down to row 3.
		assertEquals("A2", second.getRow(2).getCell(0).getStringCellValue());
		assertEquals("Sheet 2", second.getRow(3).getCell(0).getStringCellValue());
	}

	@Test
	public void jxlWritesHeaderAndTypedCells() throws Exception {
		File f = tmp.newFile("jxl.xls");
		ExcelJxl el = new ExcelJxl();
		el.setOutputSream(new FileOutputStream(f));
		el.createSheet("report");
		// From the reads below, the header goes in row 0 and titles in row 2. Title column n lands
		// in cell n-1; for example, amount (2) is in cell 1.
		el.setHeader("Sales");
		el.setTitle(1, "qty");
		el.setTitle(2, "amount");
		el.setTitle(3, "day");
		for (int j = 1; j <= 2; j++) {
			// Data row j lands in sheet row j+2, so j=2 is read from row 4 as qty 20, amount
			// 2*2.5=5.0 and the second date.
			el.setText(j, 1, String.valueOf(j * 10), "int");
			el.setText(j, 2, String.valueOf(j * 2.5), "money");
			el.setText(j, 3, "2024-05-0" + j, "date");
		}
		el.write();
		el.close();

		Sheet sh = new HSSFWorkbook(new java.io.FileInputStream(f)).getSheetAt(0);
		assertEquals("Sales", sh.getRow(0).getCell(0).getStringCellValue());
		assertEquals("amount", sh.getRow(2).getCell(1).getStringCellValue());
		assertEquals(20, sh.getRow(4).getCell(0).getNumericCellValue(), 0);
		assertEquals(5.0, sh.getRow(4).getCell(1).getNumericCellValue(), 0);
		// The money type gives the amount cell the format 0.00.
		assertEquals("0.00", sh.getRow(4).getCell(1).getCellStyle().getDataFormatString());
		assertEquals(jvc.util.StringUtils.toDate("2024-05-02"), new java.sql.Date(sh.getRow(4).getCell(2).getDateCellValue().getTime()));
	}
}
