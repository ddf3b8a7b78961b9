/*
 * Carries a template group name in a public field, stored by the constructor as given.
 */
package mobi.alriro.mycollage.event;

public class TemplateNameEvent {
    public String groupName;

    public TemplateNameEvent(String groupName) {
        this.groupName = groupName;
    }
}
