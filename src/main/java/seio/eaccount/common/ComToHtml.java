/*
 * Fills text templates by regex replacement and writes the results to files. WriteToHtmlFile and
 * JspToHtmlFile take the template text itself as their first argument, substitute placeholders,
 * overwrite the target file with the result, and return true only when both the write and the
 * close succeed. CreatePZString does the substitution alone and WritePZFile does only the writing,
 * so callers can combine the two. JspToHtmlFile fills fixed ###...### markers from the class's
 * static strings.
 */
package seio.eaccount.common;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class ComToHtml {
    /**
     * These static values are what JspToHtmlFile substitutes for its ###title...###, ###content###
     * and ###author### markers.
     */
    private static String title = "标题测试"; //收支单标题
    private static String title1 = "标题测试1";
    private static String title2 = "标题测试2";
    private static String title3 = "标题测试3";
    private static String title4 = "标题测试4";
    private static String title5 = "标题测试5";
    private static String title6 = "标题测试6";
    private static String context = "标题测试"; //收支单内容
    private static String editer = "标题测试"; //收支单编辑人
    
    public static boolean WriteToHtmlFile(String jspFilePath,String toFilePath,String[] oldstr,String[] newstr) {
    	boolean res = false;
    	try
        {	                              
            // 获取到1970年1月1日之后的毫秒数
    	    Date currentTime = new Date();
    		long beginDate = currentTime.getTime();
            
            // Each oldstr[i] is a regex and each newstr[i] a regex replacement, so '$' and '\' in
            // newstr are special. Pairs apply in order, each on the previous result. newstr must
            // be at least as long as oldstr, or the index exception escapes, since only
            // IOException is caught.
            for (int i=0;i<oldstr.length;i++) {
            	jspFilePath = jspFilePath.replaceAll(oldstr[i], newstr[i]);
            }
            
            Log.i("STRING",jspFilePath);
            /* 写入文件 */
            File writename = new File(toFilePath);
             
            // FileWriter truncates any existing file and encodes with the platform default
            // charset.
            BufferedWriter out = new BufferedWriter(new FileWriter(writename)); 
            try {
                out.write(jspFilePath);
            } finally {
                out.close();
            }
            
            // Prints the milliseconds spent on substitution plus the write to standard output.
            Date nowTime = new Date();
            long nowDate = nowTime.getTime();
            long result = nowDate - beginDate;
            System.out.println("共用时：" + result + "ms");
            
            res = true;
        }catch(IOException e)
        {
            e.printStackTrace();   
        }
        
        return res;
        
    }
    
    //产生凭证String
    public static String CreatePZString(String jspFilePath,String[] oldstr,String[] newstr) {
    	try
        {	                              
            
            // Any failure here, such as an invalid regex or a newstr shorter than oldstr, is
            // caught and makes the result an empty string, so callers cannot tell an error from an
            // empty template.
            for (int i=0;i<oldstr.length;i++) {
            	jspFilePath = jspFilePath.replaceAll(oldstr[i], newstr[i]);
            }
            
        } catch(Exception e)
        {
            e.printStackTrace();   
            jspFilePath = "";
        }
        
        return jspFilePath;
    }
    //产生凭证String
    public static String CreatePZString(String jspFilePath,String oldstr,String newstr) {
    	try
        {	                              
            
           
            	// Example: text "Total #a#" with oldstr "#a#" and newstr "5" returns "Total 5";
            	// every match is replaced, not just the first.
            	jspFilePath = jspFilePath.replaceAll(oldstr, newstr);
         
            
        }catch (Exception e) {
        	e.printStackTrace();   
            jspFilePath = "";
		}
    	return jspFilePath;
    }
   
    
    //写凭证
    public static boolean WritePZFile(String htmlString,String toFilePath) {
    	boolean res = false;
    	try
        {	                              
            
            File writename = new File(toFilePath);
            // The finally block closes the writer even when write throws; that IOException is then
            // caught below and false is returned.
            BufferedWriter out = new BufferedWriter(new FileWriter(writename)); 
            try {
                out.write(htmlString);
            } finally {
                out.close();
            }
      
            res = true;
        }catch(IOException e)
        {
            e.printStackTrace();   
                     
        }
        
        return res;
    }
   
    public static boolean JspToHtmlFile(String jspFilePath,String toFilePath) {
    	boolean res = false;
    	try
        {	                              
            // 获取到1970年1月1日之后的毫秒数
    	    Date currentTime = new Date();
    		long beginDate = currentTime.getTime();
    		Log.i("TAG", "22222222222222222222222");
            Log.i("STRING",jspFilePath);
            // '#' has no regex meaning, so these markers match literally; ###title### cannot match
            // inside ###title1### because the digit breaks the closing ###, so the order of these
            // lines does not change the output.
            jspFilePath = jspFilePath.replaceAll("###title1###", title1);
            jspFilePath = jspFilePath.replaceAll("###title2###", title2);
            jspFilePath = jspFilePath.replaceAll("###title3###", title3);
            jspFilePath = jspFilePath.replaceAll("###title4###", title4);
            jspFilePath = jspFilePath.replaceAll("###title5###", title5);
            jspFilePath = jspFilePath.replaceAll("###title###", title);
            jspFilePath = jspFilePath.replaceAll("###content###", context);
            jspFilePath = jspFilePath.replaceAll("###author###", editer);
            /* 写入文件 */
            File writename = new File(toFilePath);
             
            BufferedWriter out = new BufferedWriter(new FileWriter(writename)); 
            try {
                out.write(jspFilePath);
            } finally {
                out.close();
            }
            
            Date nowTime = new Date();
            long nowDate = nowTime.getTime();
            long result = nowDate - beginDate;
            System.out.println("共用时：" + result + "ms");
            
            res = true;
        }catch(IOException e)
        {
            e.printStackTrace();   
        }
        
        return res;
        
    }
    
}
