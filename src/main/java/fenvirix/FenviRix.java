package fenvirix;

import java.util.ArrayList;
import java.util.List;

/**
 * Demonstrates usage of
 * DocxProcessor::getPlaceHolders(String file, List<String> placeHolders)
 *
 * Searches two files, one without and one with textfields,
 * for a list of placeHolders and prints the time taken for each search.
 *
 */
public class FenviRix {

  /*
  Main method for performance test
   */
  public static void main(String[] args) {

    /*
    fill a list of placeholders to search for
     */
    ArrayList<String> placeHolders = new ArrayList();
    // Keys run {{PLACEHOLDER0}} to {{PLACEHOLDER49}}, fifty searches per document.
    for (int i = 0; i<50; i++) placeHolders.add("{{PLACEHOLDER"+i+"}}");
    try{
      /*
      search in a document without textfields
       */
      long start = System.currentTimeMillis();
      // Timing includes opening and parsing the file, not only the search.
      List<String> result = DocxProcessor.getPlaceHolders("no-textfields.docx", placeHolders);
      long end = System.currentTimeMillis();
      System.out.println("without textfields, search: "+(end-start));

      /*
      search in a document with textfields
       */
      start = System.currentTimeMillis();
      result = DocxProcessor.getPlaceHolders("textfields.docx", placeHolders);
      end = System.currentTimeMillis();
      System.out.println("with textfields, search: "+(end-start));


    }catch(Exception ex){
      // A failure in the first search also skips the second timing.
      ex.printStackTrace();
    }
  }

}
