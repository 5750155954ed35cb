package app.core.module.device.model.info;

/**
 * Content of the ABOUT app module (ModuleRepository.getAppModules(), key ModuleType.ABOUT), parsed
 * from its JSON by Gson: the contact email shown on the About screen.
 */
public class AboutInfo {
    /**
     * Gson fills this by field name, so renaming it stops parsing. It stays null when the JSON has
     * no email.
     */
    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
