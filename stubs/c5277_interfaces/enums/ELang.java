// Stand-in for the host SDK: the language of the dialog.
package c5277_interfaces.enums;

public enum ELang {
    EN, RU
}
