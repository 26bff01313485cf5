/*
 * Renders Velocity templates and inline template text into strings or writers through one
 * process-wide Velocity runtime, kept in static fields shared by all callers. Rendering relies on
 * the runtime that setTemplateDir sets up: on its first successful call it loads
 * velocity.properties from the given directory and starts Velocity with that directory as the file
 * loader path. The merge methods find a template through getTemplate, and the evaluate methods
 * render raw text. Both wrap the caller's Map in a fresh VelocityContext and turn any failure into
 * a logged VelocityException.
 */
package snt.common.velocity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

/**
 * Velocity模板处理类.
 *
 * 主要是完成velocity模板的合并抽出.
 */
public class VelocityEngine {
    /**
     * logging support.
     */
    private static Log log = LogFactory.getLog(VelocityEngine.class);

    /**
     * template directory.
     */
    private static String templateDir = null;
    
    /**
     * Becomes true only after Velocity.init succeeds, so a failed start is retried by the next
     * setTemplateDir call.
     */
    private static boolean inited = false;

    /**
     * evaluate.
     *
     * @param context 参数
     * @param inString 待合并串
     * @return String
     * @exception VelocityException 解析失败时抛出
     */
    public static String evaluate(Map context, String inString) throws VelocityException {
        // Sizes the buffer at input length plus 100, so a 20-character input starts with capacity
        // 120; a null inString throws here, before the try.
        StringWriter writer = new StringWriter(inString.length() + 100);
        evaluate(writer, context, inString);

        return writer.getBuffer().toString();
    }

    /**
     * evaluate.
     *
     * @param writer writer
     * @param context 合并参数
     * @param inString 待合并串
     * @exception VelocityException 解析失败时抛出
     */
    public static void evaluate(Writer writer, Map context, String inString)
        throws VelocityException {
        try {
            // Uses an empty log tag; any exception from parsing or rendering is logged and
            // rethrown as VelocityException.
            Velocity.evaluate(new VelocityContext(context), writer, "", inString);
        } catch (Exception e) {
            log.error("\ufffd\u6efb\ufffd\ufffd\u05b5\ufffd\ufffd\ufffd\ufffd", e);
            throw new VelocityException(e);
        }
    }

    /**
     * 得到模板对象.
     *
     * @param templateName 模板名
     * @return Template
     * @exception VelocityException 无法取得模板时抛出
     */
    public static Template getTemplate(String templateName) throws VelocityException {
        // Strips a single leading slash and adds a missing suffix, so "/mail/welcome" becomes
        // "mail/welcome.vm" relative to the loader path.
        if (templateName.startsWith("/")) {
            templateName = templateName.substring(1);
        }

        if (!templateName.endsWith(".vm")) {
            templateName = templateName + ".vm";
        }

        Template template = null;

        try {
            template = Velocity.getTemplate(templateName);
        } catch (Exception e) {
            log.error("\ufffd\ufffd\ufffd\ufffd\u0123\ufffd\ufffd\ufffd\ufffd\ud8fa" + templateName, e);
            throw new VelocityException(e);
        }

        return template;
    }

    /**
     * Returns the templateDir.
     *
     * @return String.
     */
    public static String getTemplateDir() {
        return templateDir;
    }

    /**
     * merge.
     *
     * @param context 合并参数
     * @param templateName 模板名
     * @return String 合并后的串
     * @exception VelocityException 合并失败时抛出
     */
    public static String merge(Map context, String templateName) throws VelocityException {
        // Starts at capacity 1000; the StringWriter grows as the merged output needs.
        StringWriter writer = new StringWriter(1000);
        merge(writer, context, templateName);

        return writer.getBuffer().toString();
    }

    /**
     * merge.
     *
     * @param writer writer
     * @param context 合并参数
     * @param templateName 模板名
     * @exception VelocityException 合并失败时抛出
     */
    public static void merge(Writer writer, Map context, String templateName)
        throws VelocityException {
        try {
            // A VelocityException thrown by getTemplate is also caught here, logged again and
            // wrapped in a new VelocityException.
            getTemplate(templateName).merge(new VelocityContext(context), writer);
        } catch (Exception e) {
            log.error("\ufffd\u03f2\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", e);
            throw new VelocityException(e);
        }
    }

    /**
     * Sets the templateDir.
     *
     * @param templateDir The templateDir to set
     */
    public static void setTemplateDir(String templateDir) {
        // The field is updated on every call, but once Velocity is running the loader path keeps
        // the first directory.
        VelocityEngine.templateDir = templateDir;
        init();
    }

    /**
     * 初始化Velocity.
     */
    private static void init() {
    	if (!inited) {
    		InputStream in = null;
	        try {
	            Properties prop = new Properties();
	            in = new FileInputStream(new File(templateDir + "/velocity.properties"));
	
	            prop.load(in);
	
	            // Overrides any loader path in the properties file, so templates always resolve
	            // under templateDir.
	            prop.setProperty("file.resource.loader.path", templateDir);
	
	            String logFile = prop.getProperty("runtime.log");
	            if (logFile != null) {
	                // The configured log name is prefixed with templateDir, so "velocity.log"
	                // under "/opt/tpl" becomes "/opt/tpl/velocity.log".
	                logFile = templateDir + "/" + logFile;
	                prop.setProperty("runtime.log", logFile);
	            }
	
	            Velocity.init(prop);
	            
	            inited = true;
	        } catch (Exception e) {
	            // Start-up errors are logged and swallowed rather than passed to the caller.
	            log.error("\ufffd\ufffd\u02bc\ufffd\ufffdVelocity\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ud8e1", e);
	        } finally {
	        	// The stream is closed whether or not loading or init failed.
	        	if (in != null) {
	        		try {
	        			in.close();
	        		} catch (IOException e) {
	        			log.error("\ufffd\ufffd\u02bc\ufffd\ufffdVelocity\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ud8e1", e);
	        		}
	        	}
	        }
    	}
    }
}
