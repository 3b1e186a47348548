// Stand-in for the render engine's blend group (the engine is not in this tree): the layers a blended
// layer draws over.
package app.render.layer;

import java.util.ArrayList;
import java.util.List;

public class MaskGroup {
    private final List<MaskedImageView> members = new ArrayList<>();

    public List<MaskedImageView> getMembers() {
        return members;
    }
}
