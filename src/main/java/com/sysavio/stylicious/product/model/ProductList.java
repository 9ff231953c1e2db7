/*
 * Holds a list of Product items; products stays null until assigned.
 */
package com.sysavio.stylicious.product.model;

import java.util.ArrayList;

public class ProductList
{
    public ArrayList<Product> products;
}
