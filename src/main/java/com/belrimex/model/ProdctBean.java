package com.belrimex.model;

/** A product entry the home tab keeps a list of. */
public class ProdctBean {
}
