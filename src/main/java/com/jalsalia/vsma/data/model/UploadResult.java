/*
 * Share details returned after an upload: content text, share and jump URLs and an image.
 */
package com.jalsalia.vsma.data.model;

public class UploadResult {

    public String share_content;

    public String share_url;

    public String jump_url;

    public String share_img;
}
