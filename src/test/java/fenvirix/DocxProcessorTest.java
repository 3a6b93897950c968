/*
 * Checks the program against two sample Word documents: main must print both search timings and
 * nothing on the error stream, and getPlaceHolders must return the given keys found in a document,
 * in the given order.
 */
package fenvirix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Runs the program's searches over the two sample documents in the project root.
 */
public class DocxProcessorTest {

    @Test
    public void mainPrintsBothTimingsWithoutError() {
        // The real streams are kept so the finally block restores them even if main throws;
        // otherwise later output would go into these buffers.
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        try {
            System.setOut(new PrintStream(printed, true));
            System.setErr(new PrintStream(errors, true));
            FenviRix.main(new String[0]);
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        String text = printed.toString();
        // Expects exactly two lines, each ending in a number, with any line breaks between or
        // after them.
        assertTrue(text, text.matches("(?s)without textfields, search: \\d+\\R+with textfields, search: \\d+\\R*"));
        assertEquals("", errors.toString());
    }

    @Test
    public void findsHeaderSplitBodyAndFooterKeysInGivenOrder() throws Exception {
        List<String> keys = Arrays.asList("{{PLACEHOLDER49}}", "{{PLACEHOLDER48}}", "{{PLACEHOLDER4}}", "{{PLACEHOLDER0}}");
        // The result follows the order of the keys list, and PLACEHOLDER48, not in this document,
        // is dropped.
        assertEquals(Arrays.asList("{{PLACEHOLDER49}}", "{{PLACEHOLDER4}}", "{{PLACEHOLDER0}}"),
                DocxProcessor.getPlaceHolders("no-textfields.docx", keys));
    }

    @Test
    public void findsKeyThatStandsOnlyInTextBox() throws Exception {
        List<String> keys = Arrays.asList("{{PLACEHOLDER7}}");
        // This key is found only in the document whose text sits in text boxes.
        assertFalse(DocxProcessor.getPlaceHolders("no-textfields.docx", keys).contains("{{PLACEHOLDER7}}"));
        assertEquals(keys, DocxProcessor.getPlaceHolders("textfields.docx", keys));
    }

    @Test
    public void otherExtensionGivesEmptyListWithoutOpening() throws Exception {
        // A name ending in .doc rather than .docx must give an empty list.
        assertTrue(DocxProcessor.getPlaceHolders("missing.doc", Arrays.asList("{{PLACEHOLDER0}}")).isEmpty());
    }
}
