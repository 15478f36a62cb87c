/*
 * Fills the first sheet of an Excel workbook with rows of strings, starting at a given row index.
 * One entry point loads an .xlsx template from disk, fills it and writes it back to the same file.
 * Three lower-level writers share one cell-filling loop. Every cell is forced to text with an
 * Arial style. Two of the writers turn values containing ".jpg" into underlined blue file
 * hyperlinks. Every 500 row indexes the writers flush a streaming sheet, and one writer also
 * updates a shared progress counter and sends progress notifications.
 */
package com.lanlavo.common.importExport.util;

import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.obms.message.eventnotify.handler.visitor.ExtractPersonEventNotify;
import com.lanlavo.obms.message.eventnotify.info.visitor.ExportMsgInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.common.usermodel.HyperlinkType;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFDataFormat;
import org.apache.poi.xssf.usermodel.XSSFHyperlink;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.util.CollectionUtils;

/**
 * excel类型处理工具类
 *
 */
public class ExcelUtils {
    /**
     * log
     */
    private static EnhancedLogger logger = EnhancedLogger
            .getLogger(ExcelUtils.class);

    /**
     * 最大写入行数
     */
    private static final int MAX_ROWS_ONE_SHEET = 60000;

    /**
     * 导出txt内容到单独的sheet
     *
     * @param destTemplateFile
     *            模板文件
     * @param dataList
     *            文本内容列表
     * @param startRow
     *            sheet开始行号
     */
    public static void writeExcelBySingleSheet(File destTemplateFile,
            List<List<String>> dataList, int startRow) {
        // Any invalid input is logged and the method returns without touching the file.
        if (null == destTemplateFile || !destTemplateFile.exists()
                || CollectionUtils.isEmpty(dataList) || startRow < 0) {
            logger.error("params is error");
            return;
        }

        // The limit counts only the entries in dataList, so 60001 rows are rejected while 60000
        // rows are written.
        if (dataList.size() > MAX_ROWS_ONE_SHEET) {
            logger.error("max writable rows cannot exceed: " + MAX_ROWS_ONE_SHEET);
            return;
        }

        // Both streams start as null so the finally block can tell which ones were opened.
        FileInputStream is = null;
        FileOutputStream os = null;
        try {
            is = new FileInputStream(destTemplateFile);
            // 先读入模板，再打开输出流（打开输出流会清空文件）
            Workbook workbook = new XSSFWorkbook(is);
            // 写入文本内容
            writeExcelFromRowIndex(workbook, dataList, startRow);
            // The file is truncated only here, after the template is loaded and filled, so a
            // failed fill leaves the original file unchanged.
            os = new FileOutputStream(destTemplateFile);
            workbook.write(os);
            os.flush();
        } catch (IOException | RuntimeException e) {
            // Failures are logged and not rethrown, so the caller cannot tell whether the file was
            // written.
            logger.error(e);
        } finally {
            // Each stream is closed in its own try, so a failure closing one still lets the other
            // close.
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    logger.error(e);
                }
            }

            if (null != os) {
                try {
                    os.close();
                } catch (IOException e) {
                    logger.error(e);
                }
            }
        }

    }

    /**
     * 从模版的指定的excel表格sheet的指定行号开始，向下依次写入txt内容
     *
     * @param workbook
     *            excel workBook,第一个sheet
     * @param dataList
     *            内容担文本
     * @param startRow
     *            sheet 开始行号
     */
    public static void writeExcelFromRowIndex(Workbook workbook,
            List<List<String>> dataList, int startRow) {
        // Invalid input returns silently here, unlike the file-based entry point, which logs an
        // error.
        if (null == workbook || CollectionUtils.isEmpty(dataList) || startRow < 0) {
            return;
        }

        try {
            // Only the first sheet is written. getSheetAt throws for a workbook with no sheets,
            // and that error is wrapped below.
            Sheet sheet = workbook.getSheetAt(0);
            if (null != sheet) {
                // One shared text style, using format "@", is built once per call and reused for
                // every plain cell.
                CellStyle cellStyle = workbook.createCellStyle();
                XSSFDataFormat dataFormat = (XSSFDataFormat) workbook.createDataFormat();
                cellStyle.setDataFormat(dataFormat.getFormat("@"));

                Font font = workbook.createFont();
                // 设置字体（默认黑色），不需要再设置颜色
                font.setFontName("Arial");
                cellStyle.setFont(font);
                // Row i of dataList goes to sheet row startRow + i. For example, with startRow 2
                // the first entry fills row index 2.
                for (int i = 0; i < dataList.size(); i++) {
                    List<String> data = dataList.get(i);
                    // Rows and cells already in the template are reused, so existing formatting is
                    // kept and only the cells written are changed.
                    Row row = sheet.getRow(startRow);
                    if (null == row) {
                        row = sheet.createRow(startRow);
                    }
                    // A null inner list writes no cells, but its row is still created and the row
                    // index still advances.
                    int column = 0;
                    if (null != data) {
                        column = data.size();
                    }
                    for (int j = 0; j < column; j++) {
                        Cell cell = row.getCell(j);
                        if (null == cell) {
                            cell = row.createCell(j);
                        }
                        // Cells are forced to string type, so numeric-looking values stay as text.
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellStyle(cellStyle);
                        // Null values become empty strings, and leading and trailing whitespace is
                        // trimmed.
                        cell.setCellValue(StringUtils.trimToEmpty(data.get(j)));
                        // 图片路径写成文件超链接
                        if(data.get(j) != null && data.get(j).contains(".jpg")){
                            // A new style and font are created for every link cell, not shared
                            // between them.
                            CellStyle linkcellstyle  = workbook.createCellStyle();
                            Font linkfont = workbook.createFont();
                            linkfont.setUnderline(Font.U_SINGLE);
                            linkfont.setColor(HSSFColor.BLUE.index);
                            linkcellstyle.setFont(linkfont);
                            CreationHelper creationHelper = workbook.getCreationHelper();
                            XSSFHyperlink link = (XSSFHyperlink) creationHelper.createHyperlink(HyperlinkType.FILE);
                            // Spaces are removed from the link address only. The cell text below
                            // keeps the value exactly as given, untrimmed.
                            link.setAddress(data.get(j).replaceAll(" ",""));
                            cell.setCellStyle(linkcellstyle);
                            cell.setHyperlink(link);
                            // This overwrites the trimmed value written above, so link cells show
                            // the raw string.
                            cell.setCellValue(data.get(j));
                        }
                    }
                    // startRow now counts the absolute sheet row. With startRow 1, writing row 499
                    // makes it 500, which triggers a flush.
                    startRow += 1;
                    // Flushing writes buffered rows of a streaming sheet out of memory. After
                    // that, those rows can no longer be read through getRow.
                    if (startRow % 500 == 0 && sheet instanceof SXSSFSheet) {
                        ((SXSSFSheet) sheet).flushRows();
                    }
                }
            }
        } catch (Exception e) {
            logger.error(e);
            // Any failure is logged and rethrown unchecked, so the caller sees the write fail.
            throw new IllegalStateException(e);
        }

    }

    /**
     * 从模版的指定的excel表格sheet的指定行号开始，向下依次写入txt内容
     *
     * @param workbook
     *            excel workBook,第一个sheet
     * @param dataList
     *            内容担文本
     * @param startRow
     *            sheet 开始行号
     */
    public static void writeExcelFromRowIndexWithoutHyperlink(Workbook workbook,
            List<List<String>> dataList, int startRow) {
        // Same loop as writeExcelFromRowIndex but without hyperlink handling. Every value is
        // written trimmed with the shared text style.
        if (null == workbook || CollectionUtils.isEmpty(dataList) || startRow < 0) {
            return;
        }

        try {
            Sheet sheet = workbook.getSheetAt(0);
            if (null != sheet) {
                CellStyle cellStyle = workbook.createCellStyle();
                XSSFDataFormat dataFormat = (XSSFDataFormat) workbook.createDataFormat();
                cellStyle.setDataFormat(dataFormat.getFormat("@"));

                Font font = workbook.createFont();
                // 设置字体（默认黑色），不需要再设置颜色
                font.setFontName("Arial");
                cellStyle.setFont(font);
                for (int i = 0; i < dataList.size(); i++) {
                    List<String> data = dataList.get(i);
                    Row row = sheet.getRow(startRow);
                    if (null == row) {
                        row = sheet.createRow(startRow);
                    }
                    int column = 0;
                    if (null != data) {
                        column = data.size();
                    }
                    for (int j = 0; j < column; j++) {
                        Cell cell = row.getCell(j);
                        if (null == cell) {
                            cell = row.createCell(j);
                        }
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellStyle(cellStyle);
                        cell.setCellValue(StringUtils.trimToEmpty(data.get(j)));
                    }
                    startRow += 1;
                    // Here the flush is not guarded by an instanceof check, so a sheet reaches
                    // this point only at row indexes that are multiples of 500.
                    if (startRow % 500 == 0) {
                        ((SXSSFSheet) sheet).flushRows();
                    }
                }
            }
        } catch (Exception e) {
            logger.error(e);
            throw new IllegalStateException(e);
        }

    }

	/**
	 * 从模版的指定的excel表格sheet的指定行号开始，向下依次写入txt内容
	 * 
	 * @param workbook
	 *            excel workBook,第一个sheet
	 * @param dataList
	 *            内容担文本
	 * @param startRow
	 *            sheet 开始行号
	 */
	public static void writeExcelFromRowIndexWithProcessNotify(Workbook workbook, List<List<String>> dataList,
			int startRow, int oneProcessWithCount, int tenProcessWithCount, AtomicInteger processCount,
			ExportMsgInfo exportMsgInfo, ExtractPersonEventNotify notify) {
		// processCount is shared across calls, so progress keeps counting across several batches
		// of the same export.
		if (null == workbook || CollectionUtils.isEmpty(dataList) || startRow < 0) {
			return;
		}

		try {
			Sheet sheet = workbook.getSheetAt(0);
			if (null != sheet) {
				CellStyle cellStyle = workbook.createCellStyle();
				Font font = workbook.createFont();
				XSSFDataFormat dataFormat = (XSSFDataFormat) workbook.createDataFormat();
				cellStyle.setDataFormat(dataFormat.getFormat("@"));
				font.setFontName("Arial");
				cellStyle.setFont(font);
				for (int i = 0; i < dataList.size(); i++) {
					List<String> data = dataList.get(i);
					Row row = sheet.getRow(startRow);
					if (null == row) {
						row = sheet.createRow(startRow);
					}
					int column = 0;
					if (null != data) {
						column = data.size();
					}
					for (int j = 0; j < column; j++) {
						Cell cell = row.getCell(j);
						if (null == cell) {
							cell = row.createCell(j);
						}
						cell.setCellType(Cell.CELL_TYPE_STRING);
						cell.setCellStyle(cellStyle);
						cell.setCellValue(StringUtils.trimToEmpty(data.get(j)));
						// 图片路径写成文件超链接
						if (data.get(j) != null && data.get(j).contains(".jpg")) {
							// Same hyperlink handling as writeExcelFromRowIndex.
							CellStyle linkcellstyle = workbook.createCellStyle();
							Font linkfont = workbook.createFont();
							linkfont.setUnderline(Font.U_SINGLE);
							linkfont.setColor(HSSFColor.BLUE.index);
							linkcellstyle.setFont(linkfont);
							CreationHelper creationHelper = workbook.getCreationHelper();
							XSSFHyperlink link = (XSSFHyperlink) creationHelper.createHyperlink(HyperlinkType.FILE);

							// The address is used exactly as given, with no space removal.
							link.setAddress(data.get(j));
							cell.setCellStyle(linkcellstyle);
							cell.setHyperlink(link);
							cell.setCellValue(data.get(j));
						}
					}
					startRow += 1;
					// Flushes at every row index that is a multiple of 500, with the same
					// unguarded cast to a streaming sheet.
					if (startRow % 500 == 0) {
						((SXSSFSheet) sheet).flushRows();
					}

					// The counter grows by one for each entry in dataList, including null entries.
					processCount.incrementAndGet();
					// A divisor of zero or less turns off this notification. For example, with
					// oneProcessWithCount 100, at 300 rows the ratio is set to "3".
					if (oneProcessWithCount > 0 && processCount.get() % oneProcessWithCount == 0) {
						exportMsgInfo.setProcessRatio(String.valueOf(processCount.get() / oneProcessWithCount));
						notify.notifyExportExtractPerson(exportMsgInfo);
					}
					// With tenProcessWithCount 1000, at 2000 rows the ratio is set to "20". If
					// both divisors divide the count, the same message info is sent twice.
					if (tenProcessWithCount > 0 && processCount.get() % tenProcessWithCount == 0) {
						exportMsgInfo.setProcessRatio(String.valueOf((processCount.get() / tenProcessWithCount) * 10));
						notify.notifyExportExtractPerson(exportMsgInfo);
					}
				}
			}
		} catch (Exception e) {
			logger.error(e);
			// The progress notifications sent before a failure are not undone. The exception is
			// wrapped and rethrown.
			throw new IllegalStateException(e);
		}
	}
}
