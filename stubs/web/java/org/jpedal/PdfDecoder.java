/*
 * Stand-in for jpedal's org.jpedal.PdfDecoder (jpedal is not served by Maven Central): the members
 * jvc.util.PDFUtils.pdf2Image calls, handing on to Apache PDFBox 2.0.
 */
package org.jpedal;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.jpedal.exception.PdfException;

public class PdfDecoder {
	/** Resolution of getPageAsHiRes. */
	private static final float HI_RES_DPI = 150;

	private PDDocument document;

	/** @param render jpedal's flag for a decoder that renders pages; this one always does */
	public PdfDecoder(boolean render) {
	}

	public void openPdfFile(String path) throws PdfException {
		try {
			document = PDDocument.load(new File(path));
		} catch (IOException e) {
			throw new PdfException("Cannot open " + path, e);
		}
	}

	public void openPdfFileFromURL(String url, boolean supportsInputStream) throws PdfException {
		try (InputStream in = new URL(url).openStream()) {
			document = PDDocument.load(in);
		} catch (IOException e) {
			throw new PdfException("Cannot open " + url, e);
		}
	}

	public int getPageCount() {
		return document == null ? 0 : document.getNumberOfPages();
	}

	/** @param page 1-based, as in jpedal */
	public BufferedImage getPageAsHiRes(int page) throws PdfException {
		try {
			return new PDFRenderer(document).renderImageWithDPI(page - 1, HI_RES_DPI);
		} catch (IOException e) {
			throw new PdfException("Cannot render page " + page, e);
		}
	}

	public void closePdfFile() {
		try {
			if (document != null) {
				document.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		document = null;
	}
}
