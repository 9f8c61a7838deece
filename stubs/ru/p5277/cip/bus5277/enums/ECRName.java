// Stand-in for the bus library: the dialog's texts.
package ru.p5277.cip.bus5277.enums;

import c5277_interfaces.enums.ELang;

public enum ECRName {
    CURRENT_GATEWAYS("Current gateways", "Текущие шлюзы"),
    NEW_GATEWAYS("New gateways", "Новые шлюзы"),
    SCAN_BUS("Scan bus", "Сканировать шину"),
    ADD_TO_PROJECT("Add to project", "Добавить в проект"),
    ADD_NEW_DEVICES_TO_PROJECT("Add new devices to project", "Добавить новые устройства в проект"),
    DEVICE_ALREADY_EXIST("Device already exists: ", "Устройство уже есть: "),
    ABSENT_INSTANCE("No driver for device: ", "Нет драйвера для устройства: ");

    private final String en;
    private final String ru;

    ECRName(String _en, String _ru) {
        en = _en;
        ru = _ru;
    }

    public String getText(ELang _lang) {
        return ELang.RU == _lang ? ru : en;
    }
}
