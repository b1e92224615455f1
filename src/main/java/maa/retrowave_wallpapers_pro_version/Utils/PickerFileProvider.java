package maa.retrowave_wallpapers_pro_version.Utils;

import androidx.core.content.FileProvider;

/**
 * Serves the "<package>.fileproviderpicker" authority (the GIF selector and the editor's picker).
 * A FileProvider answers for the one authority it is declared with, and Android tells providers
 * apart by class, so the second authority has a class of its own.
 */
public class PickerFileProvider extends FileProvider {
}
