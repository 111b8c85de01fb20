package jvc.util.report;

import java.io.IOException;
import java.io.InputStream;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Fills an .xlsx template the way ExcelTemplatePoi1 fills an .xls: text cells starting with "$"
 * are replaced by values from the input, and the workbook is then written to the output stream.
 */
public class ExcelTemplatePoi2 extends ExcelTemplatePoi1{
	@Override
	protected Workbook open(InputStream in) throws IOException {
		return new XSSFWorkbook(in);
	}
	/**
	 * The inserted rows take the whole style of row: .xlsx fills are often RGB or theme colours,
	 * which the short colour indexes copied by ExcelTemplatePoi1 would turn black.
	 */
	@Override
	public void insertRow(Sheet sheet1, int row, int row1, int rows)
	{
		super.insertRow(sheet1, row, row1, rows);
		Row sourceRow = sheet1.getRow(row);
		for (int i = 1; i <= rows; i++) {
			for (Cell targetCell : sheet1.getRow(row1 + i)) {
				Cell sourceCell = sourceRow.getCell(targetCell.getColumnIndex());
				if (sourceCell != null)
					targetCell.getCellStyle().cloneStyleFrom(sourceCell.getCellStyle());
			}
		}
	}
	/**
	 * Copying a sheet from another template is done for .xls only; here it does nothing.
	 */
	@Override
	public void addSheet(String tempName,String sheetName,int copySheetIndex,String _newSheetName,int newIndex) {
	}
}
