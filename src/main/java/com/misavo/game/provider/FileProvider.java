package com.misavo.game.provider;

/**
 * 文件分享<br>
 */
public class FileProvider extends androidx.core.content.FileProvider {

}
