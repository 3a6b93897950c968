/*
 * Finds which of the given placeholder strings occur in a .docx file and returns each found key
 * once. getPlaceHolders loads the document and, for each key, searches headers, body and footers
 * through findInBodyElements. That method checks each paragraph's own text with findInParagraph,
 * then the text-box runs nested in its XML with findInTextfield. The shared result list is both
 * the output and a stop flag, since every helper returns at once when the key is already in it.
 */
package fenvirix;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.poi.xwpf.usermodel.BodyElementType;
import org.apache.poi.xwpf.usermodel.IBodyElement;
import org.apache.poi.xwpf.usermodel.PositionInParagraph;
import org.apache.poi.xwpf.usermodel.TextSegment;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFFooter;
import org.apache.poi.xwpf.usermodel.XWPFHeader;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTR;

/**
 * Utilities for Docx
 *
 */
public class DocxProcessor {

    /**
     * Used only to report text-box runs that fail to parse.
     */
    private static Logger log = Logger.getLogger(DocxProcessor.class.getName());



    /**
     * The extension check ignores case, so "A.DOCX" is searched, while any other name returns an
     * empty list without opening the file. Found keys appear in the order of placeHolders.
     */
    public static List<String> getPlaceHolders(String file, List<String> placeHolders) throws Exception {
        if (file.toLowerCase().endsWith(".docx")) {
            ArrayList<String> resultList = new ArrayList<String>();
            // The stream and the document are closed whether loading and searching succeed or throw.
            try (FileInputStream fileIn = new FileInputStream(file);
                 XWPFDocument document = new XWPFDocument(fileIn)) {

                // After a key is found, the remaining calls for it return immediately, so a key
                // listed twice is still reported once.
                for (String key : placeHolders) {
                    for (XWPFHeader header : document.getHeaderList()) {
                        findInBodyElements(key, header.getBodyElements(), resultList);
                        if (resultList.contains(key)) {
                        }
                    }
                    findInBodyElements(key, document.getBodyElements(), resultList);
                    for (XWPFFooter footer : document.getFooterList()) {
                        findInBodyElements(key, footer.getBodyElements(), resultList);
                        if (resultList.contains(key)) {
                        }
                    }
                }
                return resultList;
            }
        }
        return new ArrayList<String>();
    }

    /**
     * Container method called with a list of the docx BodyElements.
     * iterates over each element
     */
    private static void findInBodyElements(String key, List<IBodyElement> bodyElements, ArrayList<String> resultList) {
        // Stops at once for a key that is already found, so it is not searched again.
        if (resultList.contains(key)) {
            return;
        }
        for (IBodyElement bodyElement : bodyElements) {
            // Only top-level paragraphs are examined, so tables and other body elements are passed
            // over.
            if (bodyElement.getElementType().compareTo(BodyElementType.PARAGRAPH) == 0) {
                findInParagraph(key, ((XWPFParagraph) bodyElement), resultList);
                if (resultList.contains(key)) {
                    return;
                }
                // A paragraph's text boxes are searched only when its direct text did not match.
                findInTextfield(key, ((XWPFParagraph) bodyElement), resultList);
                if (resultList.contains(key)) {
                    return;
                }
            }
        }
    }

    /**
     * search in a paragraph
     */
    private static void findInParagraph(String key, XWPFParagraph xwpfParagraph, ArrayList<String> resultList) {
        if (resultList.contains(key)) {
            return;
        }
        xwpfParagraph.getRuns();
        // searchText scans from the paragraph start across run boundaries, so "{{PLACE" in one run
        // followed by "HOLDER1}}" in the next still matches.
        TextSegment found = xwpfParagraph.searchText(key, new PositionInParagraph() );
        if(found != null && !resultList.contains(key)){
            resultList.add(key);
            return;
        }
    }

    /**
     * search a paragraph containing a textfield
     */
    private static void findInTextfield(String key, XWPFParagraph xwpfParagraph, ArrayList<String> resultList) {
        if (resultList.contains(key)) {
            return;
        }
        XmlCursor cursor = xwpfParagraph.getCTP().newCursor();
        // Selects every run of a paragraph inside text-box content at any depth below this
        // paragraph.
        cursor.selectPath("declare namespace w='http://schemas.openxmlformats.org/wordprocessingml/2006/main' .//*/w:txbxContent/w:p/w:r");
        List<XmlObject> textboxRuns = new ArrayList<XmlObject>();
        // Selections are copied into a list so the cursor can be disposed before the runs are
        // processed.
        while (cursor.hasNextSelection()) {
            cursor.toNextSelection();
            XmlObject obj = cursor.getObject();
            textboxRuns.add(obj);
        }
        cursor.dispose();
        for (XmlObject obj : textboxRuns) {
            try{
                // Each run is reparsed from its XML text so it can be wrapped as an XWPFRun, and
                // only its first text element is compared.
                CTR ctr = CTR.Factory.parse(obj.xmlText());
                XWPFRun bufferrun = new XWPFRun(ctr, xwpfParagraph);
                String text = bufferrun.getText(0);
                if(text!=null && text.contains(key) && !resultList.contains(key)){
                    resultList.add(key);
                    return;
                }
            }catch(Exception ex){
                // A run that fails is logged and skipped, and the loop goes on to the next one.
                log.error("Unable to iterate text fields", ex);
            }
        }
    }


}
