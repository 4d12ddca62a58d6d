/*
 * Declares the home model type, a class with no fields or methods.
 */
package com.wifi.app.ui.home.model;

public class HomeModel {
}
