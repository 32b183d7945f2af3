package com.belrimex.model;

/** A first-level category: the same node as SonsBean (its sons are the second level). */
public class ChildrensInfo extends SonsBean {
}
