package com.autonavi.minimap.route.bus.localbus.uitl;

public class AlterBusesManager {
}
