/*
 * MaterialInfo subtype for filters that adds no fields or behavior.
 */
package com.example.solnenex.bean;

public class MaterialFilter extends MaterialInfo {
}
