package com.jalsalia.vsma.ui.product;

/**
 * Type of BrandDetailActivity's field relatedBrandsPresenter, which nothing assigns or calls; the
 * brands recommended for a label are shown by WantBrandsPresenter.
 */
public class RelatedBrandsPresenter {
}
