package com.zenneto.plannet.library;

/**
 * The card PIN-block tool. RegisterCardStep3Activity creates one but calls none of its members (the PIN is
 * sent as "na"), so it offers nothing beyond its constructor.
 */
public class PinblockTool {
}
