package com.autonavi.minimap.route.bus.localbus;

public class RouteBusResultController {
}
