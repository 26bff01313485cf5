package snt.common.velocity;

/**
 * Velocity系统的初始化.
 */
public class VelocityInitializer {
    /**
     * 模板所在目录.
     */
    private String templateDir;

    /**
     * Returns the templateDir.
     *
     * @return String
     */
    public String getTemplateDir() {
        return templateDir;
    }

    /**
     * Sets the templateDir.
     *
     * @param templateDir The templateDir to set
     */
    public void setTemplateDir(String templateDir) {
        // Setting the directory here triggers engine initialisation as a side effect, so this bean
        // must be configured before any merge or evaluate call.
        this.templateDir = templateDir;
        VelocityEngine.setTemplateDir(templateDir);
    }
}
