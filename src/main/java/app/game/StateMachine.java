/*
 * Translates the fields of one of seven slot classes into an integer pair held in the public
 * stateCode and stateSub fields, using hand-written nested switch tables. A caller creates a slot
 * with createSlot or directly, fills its fields directly or through setSlotField with a numeric
 * field index, then calls computeNextState and reads the two fields. Both methods accept a
 * negative type, in which case findSlotType matches the slot's exact runtime class against the
 * prototypes the constructor stores. The pair is instance state kept between calls, so it must be
 * read before the next call, because an input with no table entry leaves the previous pair in
 * place.
 */
package app.game;

/**
 * Maps the fields of a typed slot object to a (stateCode, stateSub) pair.
 * Each slot type is identified by a discriminator; the slot holds the
 * per-type fields (kind, state, variant, ...) that select the pair.
 */
public final class StateMachine {

    // ---- Entity type discriminators ----
    static final int T_CARD       = 0;
    /**
     * Together with T_CARD above, the discriminators run 0 to 6 without gaps; each value is both
     * an index into slots and a case label in computeNextState, setSlotField and createSlot, so
     * renumbering one means changing all four places.
     */
    static final int T_TILE       = 1;
    static final int T_EFFECT     = 2;
    static final int T_MONSTER    = 3;
    static final int T_ITEM_LABEL = 4;
    static final int T_LEVER      = 5;
    /**
     * T_MARKER is the highest discriminator; the slots array length 7 and the loop bound 7 in
     * findSlotType are sized to it, so an eighth type needs both numbers raised.
     */
    static final int T_MARKER     = 6;

    // ---- Public state after computeNextState ----
    public int stateCode;
    /**
     * Both outputs are plain fields rather than a return value, and every matching table entry
     * writes stateCode and stateSub together, so one never changes without the other. As int
     * fields without initializers they start at 0, and no table entry writes a stateCode of 0, so
     * stateCode 0 means nothing has matched on this instance yet, unless a caller assigned it.
     */
    public int stateSub;

    // ---- One prototype per type, used to find a slot's type from its class ----
    // Index = type discriminator (T_CARD, T_TILE, etc.)
    private Object[] slots = new Object[7];

    /**
     * Fills every index of slots with one prototype so findSlotType can compare against all seven
     * without null checks; these instances are used only for their classes and are never read or
     * written by the compute or set methods.
     */
    public StateMachine() {
        // Pre-allocate all slots
        slots[T_CARD] = new Card();
        slots[T_TILE] = new Tile();
        slots[T_EFFECT] = new Effect();
        slots[T_MONSTER] = new Monster();
        slots[T_ITEM_LABEL] = new ItemLabel();
        slots[T_LEVER] = new Lever();
        slots[T_MARKER] = new Marker();
    }

    // ---- Factory ----

    public static Object createSlot(int type) {
        // Returns a new instance on each call, unlike the shared prototypes in slots, so callers
        // get independent field state. The discriminator-to-class mapping must stay in step with
        // the constructor, since findSlotType recovers the discriminator from the class made here:
        // createSlot(T_LEVER) followed by computeNextState(-1, slot) resolves the type back to 5.
        switch (type) {
            case T_CARD:       return new Card();
            case T_TILE:       return new Tile();
            case T_EFFECT:     return new Effect();
            case T_MONSTER:    return new Monster();
            case T_ITEM_LABEL: return new ItemLabel();
            case T_LEVER:      return new Lever();
            case T_MARKER:     return new Marker();
            // Any value outside 0 to 6, negatives included, yields null; passing that null on to
            // computeNextState or setSlotField with a negative type then fails inside findSlotType
            // when getClass is called on it.
            default: return null;
        }
    }

    /** Returns the type discriminator of the slot's class, or -1 if it is none of them. */
    private int findSlotType(Object slot) {
        // Scans the prototypes in discriminator order and returns the first index whose class
        // matches; since each index holds a different class, at most one can match, so the scan
        // order does not change the result.
        for (int i = 0; i < 7; i++) {
            // Compares exact Class objects rather than using instanceof, so an instance of a
            // subclass of one of these slot classes is not recognized and ends at -1.
            if (slots[i].getClass() == slot.getClass()) {
                return i;
            }
        }
        // A -1 matches no case in either dispatch switch, so computeNextState leaves the pair
        // untouched and setSlotField writes nothing for an unrecognized slot.
        return -1;
    }

    // ---- Compute ----

    /**
     * Compute the next state for a typed slot. Combinations without an entry
     * leave stateCode and stateSub unchanged.
     * @param type the type discriminator (T_CARD, T_TILE, etc.), or a negative
     *             value to take it from the slot's class
     * @param slot the typed slot object (must match type)
     */
    public final void computeNextState(int type, Object slot) {
        // A negative type triggers the class lookup; a non-negative type is used as given, so type
        // 1 with a Card slot fails the cast to Tile with a ClassCastException instead of being
        // corrected.
        if (type < 0) {
            // Self-identify from runtime type
            type = findSlotType(slot);
        }
        // Only 0 to 6 have cases; any other type, including the -1 from findSlotType, skips every
        // branch so both outputs keep their earlier values. Each case is a braced block so its
        // local variable can reuse the same name in every case without clashing.
        switch (type) {
            case T_CARD: {
                // The cast requires the slot to really be a Card; a null slot passes the cast and
                // then fails on the field read in the next switch.
                Card c = (Card) slot;
                // Card kind selects the stateCode and variant becomes stateSub unchanged in every
                // Card entry; kinds outside 0 to 7 and variants beyond each kind's listed range
                // match nothing.
                switch (c.kind) {
            case 0:
                // Kind 0 accepts variants 0 to 10 and maps each to code 3, so kind 0, variant 7
                // gives (3, 7); variant 11 or a negative variant leaves the pair as it was.
                switch (c.variant) { case 0: stateCode = 3; stateSub = 0; break;
                case 1: stateCode = 3; stateSub = 1; break;
                case 2: stateCode = 3; stateSub = 2; break;
                case 3: stateCode = 3; stateSub = 3; break;
                case 4: stateCode = 3; stateSub = 4; break;
                case 5: stateCode = 3; stateSub = 5; break;
                case 6: stateCode = 3; stateSub = 6; break;
                case 7: stateCode = 3; stateSub = 7; break;
                case 8: stateCode = 3; stateSub = 8; break;
                case 9: stateCode = 3; stateSub = 9; break;
                case 10: stateCode = 3; stateSub = 10; break;
                }
                // This break ends the kind switch; without it kind 0 would fall into the kind 1
                // table and, for variants 0 to 5, overwrite the result with code 6.
                break;
            case 1:
                // Kind 1 covers only variants 0 to 5, all with code 6, so a kind 1 card with
                // variant 6 produces nothing even though kind 0 would have accepted that variant.
                switch (c.variant) { case 0: stateCode = 6; stateSub = 0; break;
                case 1: stateCode = 6; stateSub = 1; break;
                case 2: stateCode = 6; stateSub = 2; break;
                case 3: stateCode = 6; stateSub = 3; break;
                case 4: stateCode = 6; stateSub = 4; break;
                case 5: stateCode = 6; stateSub = 5; break;
                }
                break;
            case 2:
                // Kind 2 maps variants 0 to 8 to code 4; variants 9 and 10 have no entry here.
                switch (c.variant) { case 0: stateCode = 4; stateSub = 0; break;
                case 1: stateCode = 4; stateSub = 1; break;
                case 2: stateCode = 4; stateSub = 2; break;
                case 3: stateCode = 4; stateSub = 3; break;
                case 4: stateCode = 4; stateSub = 4; break;
                case 5: stateCode = 4; stateSub = 5; break;
                case 6: stateCode = 4; stateSub = 6; break;
                case 7: stateCode = 4; stateSub = 7; break;
                case 8: stateCode = 4; stateSub = 8; break;
                }
                break;
            case 3:
                // Kind 3 is the one Card row that splits across two codes: variants 0 to 4 give
                // code 5 and variants 5 to 7 give code 10, still with stateSub equal to the
                // variant.
                switch (c.variant) { case 0: stateCode = 5; stateSub = 0; break;
                case 1: stateCode = 5; stateSub = 1; break;
                case 2: stateCode = 5; stateSub = 2; break;
                case 3: stateCode = 5; stateSub = 3; break;
                case 4: stateCode = 5; stateSub = 4; break;
                // Code 10 here covers subs 5 to 7, while kind 7 below supplies subs 0 to 4 of the
                // same code, so the two kinds together fill (10, 0) through (10, 7) without any
                // pair being produced twice.
                case 5: stateCode = 10; stateSub = 5; break;
                case 6: stateCode = 10; stateSub = 6; break;
                case 7: stateCode = 10; stateSub = 7; break;
                }
                break;
            case 4:
                // Kind 4 uses code 8 for variants 0 to 10, the same span of variants as kinds 0
                // and 5.
                switch (c.variant) { case 0: stateCode = 8; stateSub = 0; break;
                case 1: stateCode = 8; stateSub = 1; break;
                case 2: stateCode = 8; stateSub = 2; break;
                case 3: stateCode = 8; stateSub = 3; break;
                case 4: stateCode = 8; stateSub = 4; break;
                case 5: stateCode = 8; stateSub = 5; break;
                case 6: stateCode = 8; stateSub = 6; break;
                case 7: stateCode = 8; stateSub = 7; break;
                case 8: stateCode = 8; stateSub = 8; break;
                case 9: stateCode = 8; stateSub = 9; break;
                case 10: stateCode = 8; stateSub = 10; break;
                }
                break;
            case 5:
                // Kind 5 uses code 9 for variants 0 to 10; for example kind 5, variant 10 gives
                // (9, 10).
                switch (c.variant) { case 0: stateCode = 9; stateSub = 0; break;
                case 1: stateCode = 9; stateSub = 1; break;
                case 2: stateCode = 9; stateSub = 2; break;
                case 3: stateCode = 9; stateSub = 3; break;
                case 4: stateCode = 9; stateSub = 4; break;
                case 5: stateCode = 9; stateSub = 5; break;
                case 6: stateCode = 9; stateSub = 6; break;
                case 7: stateCode = 9; stateSub = 7; break;
                case 8: stateCode = 9; stateSub = 8; break;
                case 9: stateCode = 9; stateSub = 9; break;
                case 10: stateCode = 9; stateSub = 10; break;
                }
                break;
            case 6:
                // Kind 6 uses code 7 for variants 0 to 8, so each Card code from 3 to 9 comes from
                // exactly one kind, and only code 10 is split between two kinds.
                switch (c.variant) { case 0: stateCode = 7; stateSub = 0; break;
                case 1: stateCode = 7; stateSub = 1; break;
                case 2: stateCode = 7; stateSub = 2; break;
                case 3: stateCode = 7; stateSub = 3; break;
                case 4: stateCode = 7; stateSub = 4; break;
                case 5: stateCode = 7; stateSub = 5; break;
                case 6: stateCode = 7; stateSub = 6; break;
                case 7: stateCode = 7; stateSub = 7; break;
                case 8: stateCode = 7; stateSub = 8; break;
                }
                break;
            case 7:
                // Kind 7 fills the lower half of code 10, variants 0 to 4; kind 3 supplies the
                // upper half.
                switch (c.variant) { case 0: stateCode = 10; stateSub = 0; break;
                case 1: stateCode = 10; stateSub = 1; break;
                case 2: stateCode = 10; stateSub = 2; break;
                case 3: stateCode = 10; stateSub = 3; break;
                case 4: stateCode = 10; stateSub = 4; break;
                }
                break;
                }
                // Leaves the type switch; otherwise control would fall through into the T_TILE
                // block and cast the Card to Tile, throwing ClassCastException.
                break;
            }
            case T_TILE: {
                // Tile slots are keyed by terrain, then variant; terrains 17, 18, 19 and 24 ignore
                // variant entirely.
                Tile c = (Tile) slot;
                // Terrains 15 and 20 have no case, nor does anything above 25 or below 0, so such
                // tiles never change the pair.
                switch (c.terrain) {
            case 0:
                // Across terrains 0 to 14, 21 to 23 and 25, variant 12 maps to (24, 4) whatever
                // the terrain, acting as a shared override; terrain 0 otherwise recognizes only
                // variant 0, giving (24, 1).
                switch (c.variant) { case 0: stateCode = 24; stateSub = 1; break;
                case 12: stateCode = 24; stateSub = 4; break;
                }
                break;
            case 1:
                // Terrain 1 differs from terrain 0 only in its variant 0 result, (24, 5).
                switch (c.variant) { case 0: stateCode = 24; stateSub = 5; break;
                case 12: stateCode = 24; stateSub = 4; break;
                }
                break;
            case 2:
                // Terrain 2 maps variants 0 and 1 to subs 2 and 3 of code 24; variants 2 to 11
                // match nothing.
                switch (c.variant) { case 0: stateCode = 24; stateSub = 2; break;
                case 1: stateCode = 24; stateSub = 3; break;
                case 12: stateCode = 24; stateSub = 4; break;
                }
                break;
            case 3:
                // Terrain 3 variant 1 already yields (24, 4), the same pair as the shared variant
                // 12 entry, so those two variants cannot be told apart from the output.
                switch (c.variant) { case 0: stateCode = 24; stateSub = 18; break;
                case 1: stateCode = 24; stateSub = 4; break;
                case 12: stateCode = 24; stateSub = 4; break;
                }
                break;
            case 4:
                // Terrain 4 has the widest explicit row of code 24, mapping variants 0 to 7 to
                // subs 10, 9, 11, 12, 28, 27, 29, 30; the order does not simply rise, since
                // variant 0 gives 10 but variant 1 gives 9, and variant 4 gives 28 but variant 5
                // gives 27.
                switch (c.variant) { case 0: stateCode = 24; stateSub = 10; break;
                case 1: stateCode = 24; stateSub = 9; break;
                case 2: stateCode = 24; stateSub = 11; break;
                case 3: stateCode = 24; stateSub = 12; break;
                case 4: stateCode = 24; stateSub = 28; break;
                case 5: stateCode = 24; stateSub = 27; break;
                case 6: stateCode = 24; stateSub = 29; break;
                case 7: stateCode = 24; stateSub = 30; break;
                case 12: stateCode = 24; stateSub = 4; break;
                }
                break;
            case 5:
                // Terrain 5 maps variants 0 to 2 to consecutive subs 6, 7, 8 of code 24.
                switch (c.variant) { case 0: stateCode = 24; stateSub = 6; break;
                case 1: stateCode = 24; stateSub = 7; break;
                case 2: stateCode = 24; stateSub = 8; break;
                case 12: stateCode = 24; stateSub = 4; break;
                }
                break;
            case 6:
                // Terrain 6 sends every variant from 0 to 11 to the same pair (24, 0), so variant
                // matters only at 12, and a variant of 13 or more, or a negative one, produces
                // nothing.
                switch (c.variant) { case 0: stateCode = 24; stateSub = 0; break;
                case 1: stateCode = 24; stateSub = 0; break;
                case 2: stateCode = 24; stateSub = 0; break;
                case 3: stateCode = 24; stateSub = 0; break;
                case 4: stateCode = 24; stateSub = 0; break;
                case 5: stateCode = 24; stateSub = 0; break;
                case 6: stateCode = 24; stateSub = 0; break;
                case 7: stateCode = 24; stateSub = 0; break;
                case 8: stateCode = 24; stateSub = 0; break;
                case 9: stateCode = 24; stateSub = 0; break;
                case 10: stateCode = 24; stateSub = 0; break;
                case 11: stateCode = 24; stateSub = 0; break;
                // Listed after the 0 to 11 run because it is the one variant that differs; case
                // order in a switch does not affect matching, so moving it would change nothing.
                case 12: stateCode = 24; stateSub = 4; break;
                }
                break;
            case 7:
                // Terrain 7 maps variants 0, 1, 2 to subs 20, 32, 21, so the middle variant jumps
                // out of the 20s; terrain 8 below repeats that shape with 24, 31, 25.
                switch (c.variant) { case 0: stateCode = 24; stateSub = 20; break;
                case 1: stateCode = 24; stateSub = 32; break;
                case 2: stateCode = 24; stateSub = 21; break;
                case 12: stateCode = 24; stateSub = 4; break;
                }
                break;
            case 8:
                // Terrain 8: variants 0, 1, 2 give (24, 24), (24, 31) and (24, 25).
                switch (c.variant) { case 0: stateCode = 24; stateSub = 24; break;
                case 1: stateCode = 24; stateSub = 31; break;
                case 2: stateCode = 24; stateSub = 25; break;
                case 12: stateCode = 24; stateSub = 4; break;
                }
                break;
            case 9:
                // Terrain 9 moves to code 87: variants 0 and 1 give subs 0 and 7, while variant 12
                // still returns to code 24 through the shared (24, 4) entry.
                switch (c.variant) { case 0: stateCode = 87; stateSub = 0; break;
                case 1: stateCode = 87; stateSub = 7; break;
                case 12: stateCode = 24; stateSub = 4; break;
                }
                break;
            case 10:
                // Terrains 10, 11 and 12 each collapse variants 0 to 11 into a single code 87
                // pair, with subs 11, 1 and 9 respectively, and differ from one another only in
                // that sub.
                switch (c.variant) { case 0: stateCode = 87; stateSub = 11; break;
                case 1: stateCode = 87; stateSub = 11; break;
                case 2: stateCode = 87; stateSub = 11; break;
                case 3: stateCode = 87; stateSub = 11; break;
                case 4: stateCode = 87; stateSub = 11; break;
                case 5: stateCode = 87; stateSub = 11; break;
                case 6: stateCode = 87; stateSub = 11; break;
                case 7: stateCode = 87; stateSub = 11; break;
                case 8: stateCode = 87; stateSub = 11; break;
                case 9: stateCode = 87; stateSub = 11; break;
                case 10: stateCode = 87; stateSub = 11; break;
                case 11: stateCode = 87; stateSub = 11; break;
                case 12: stateCode = 24; stateSub = 4; break;
                }
                break;
            case 11:
                // Terrain 11, with variant 4 for example, gives (87, 1), as does every other
                // variant up to 11.
                switch (c.variant) { case 0: stateCode = 87; stateSub = 1; break;
                case 1: stateCode = 87; stateSub = 1; break;
                case 2: stateCode = 87; stateSub = 1; break;
                case 3: stateCode = 87; stateSub = 1; break;
                case 4: stateCode = 87; stateSub = 1; break;
                case 5: stateCode = 87; stateSub = 1; break;
                case 6: stateCode = 87; stateSub = 1; break;
                case 7: stateCode = 87; stateSub = 1; break;
                case 8: stateCode = 87; stateSub = 1; break;
                case 9: stateCode = 87; stateSub = 1; break;
                case 10: stateCode = 87; stateSub = 1; break;
                case 11: stateCode = 87; stateSub = 1; break;
                case 12: stateCode = 24; stateSub = 4; break;
                }
                break;
            case 12:
                // Terrain 12 gives (87, 9) for variants 0 to 11.
                switch (c.variant) { case 0: stateCode = 87; stateSub = 9; break;
                case 1: stateCode = 87; stateSub = 9; break;
                case 2: stateCode = 87; stateSub = 9; break;
                case 3: stateCode = 87; stateSub = 9; break;
                case 4: stateCode = 87; stateSub = 9; break;
                case 5: stateCode = 87; stateSub = 9; break;
                case 6: stateCode = 87; stateSub = 9; break;
                case 7: stateCode = 87; stateSub = 9; break;
                case 8: stateCode = 87; stateSub = 9; break;
                case 9: stateCode = 87; stateSub = 9; break;
                case 10: stateCode = 87; stateSub = 9; break;
                case 11: stateCode = 87; stateSub = 9; break;
                case 12: stateCode = 24; stateSub = 4; break;
                }
                break;
            case 13:
                // Terrain 13 varies the stateCode rather than the sub: variants 0 to 3 cycle
                // through codes 89, 88, 90, 91 with sub 0, and variants 4 to 7 repeat the same
                // cycle, so variant 5 gives (88, 0) just like variant 1.
                switch (c.variant) { case 0: stateCode = 89; stateSub = 0; break;
                case 1: stateCode = 88; stateSub = 0; break;
                case 2: stateCode = 90; stateSub = 0; break;
                case 3: stateCode = 91; stateSub = 0; break;
                case 4: stateCode = 89; stateSub = 0; break;
                case 5: stateCode = 88; stateSub = 0; break;
                case 6: stateCode = 90; stateSub = 0; break;
                case 7: stateCode = 91; stateSub = 0; break;
                case 12: stateCode = 24; stateSub = 4; break;
                }
                break;
            case 14:
                // Terrain 14 maps variants 0 to 2 to code 87, subs 4 to 6.
                switch (c.variant) { case 0: stateCode = 87; stateSub = 4; break;
                case 1: stateCode = 87; stateSub = 5; break;
                case 2: stateCode = 87; stateSub = 6; break;
                case 12: stateCode = 24; stateSub = 4; break;
                }
                break;
            case 16:
                // Terrain 16 is the only terrain with a variant switch but no variant 12 entry, so
                // a variant 12 tile here leaves the pair unchanged. Variants 0 to 8 mostly give
                // code 15 with sub 0, 1 or 2, except variant 4, which gives (18, 0), the same pair
                // an ItemLabel with itemIndex 29 produces.
                switch (c.variant) { case 0: stateCode = 15; stateSub = 0; break;
                case 1: stateCode = 15; stateSub = 0; break;
                case 2: stateCode = 15; stateSub = 1; break;
                case 3: stateCode = 15; stateSub = 1; break;
                case 4: stateCode = 18; stateSub = 0; break;
                case 5: stateCode = 15; stateSub = 0; break;
                case 6: stateCode = 15; stateSub = 0; break;
                case 7: stateCode = 15; stateSub = 0; break;
                case 8: stateCode = 15; stateSub = 2; break;
                }
                break;
            // Terrains 17 and 18 ignore variant and write code 16, with sub 0 and 1 respectively.
            case 17:
                stateCode = 16; stateSub = 0;
                break;
            case 18:
                stateCode = 16; stateSub = 1;
                break;
            // Terrain 19 writes (32, 0) for any variant; code 32 appears nowhere else in the
            // tables.
            case 19:
                stateCode = 32; stateSub = 0;
                break;
            case 21:
                // Terrain 21 has no variant 2 entry: variants 0 and 1 give code 12, and variant 3
                // gives (11, 8), which follows the subs 0 to 7 that terrain 23 assigns to code 11.
                switch (c.variant) { case 0: stateCode = 12; stateSub = 0; break;
                case 1: stateCode = 12; stateSub = 1; break;
                case 3: stateCode = 11; stateSub = 8; break;
                case 12: stateCode = 24; stateSub = 4; break;
                }
                break;
            case 22:
                // Terrain 22 maps variants 0 to 3 straight to code 13 with stateSub equal to the
                // variant.
                switch (c.variant) { case 0: stateCode = 13; stateSub = 0; break;
                case 1: stateCode = 13; stateSub = 1; break;
                case 2: stateCode = 13; stateSub = 2; break;
                case 3: stateCode = 13; stateSub = 3; break;
                case 12: stateCode = 24; stateSub = 4; break;
                }
                break;
            case 23:
                // Terrain 23 maps variants 0 to 7 to code 11 with stateSub equal to the variant;
                // terrain 21 variant 3 supplies the next sub, 8.
                switch (c.variant) { case 0: stateCode = 11; stateSub = 0; break;
                case 1: stateCode = 11; stateSub = 1; break;
                case 2: stateCode = 11; stateSub = 2; break;
                case 3: stateCode = 11; stateSub = 3; break;
                case 4: stateCode = 11; stateSub = 4; break;
                case 5: stateCode = 11; stateSub = 5; break;
                case 6: stateCode = 11; stateSub = 6; break;
                case 7: stateCode = 11; stateSub = 7; break;
                case 12: stateCode = 24; stateSub = 4; break;
                }
                break;
            // Terrain 24 has no variant switch; its only result, (24, 4), is the same pair the
            // variant 12 override gives for other terrains.
            case 24:
                stateCode = 24; stateSub = 4;
                break;
            case 25:
                // Terrain 25 maps variants 0 to 2 directly to code 14, subs 0 to 2, then skips sub
                // 3: variants 3 to 10 give sub variant + 1, so variant 3 gives (14, 4) and variant
                // 10 gives (14, 11).
                switch (c.variant) { case 0: stateCode = 14; stateSub = 0; break;
                case 1: stateCode = 14; stateSub = 1; break;
                case 2: stateCode = 14; stateSub = 2; break;
                case 3: stateCode = 14; stateSub = 4; break;
                case 4: stateCode = 14; stateSub = 5; break;
                case 5: stateCode = 14; stateSub = 6; break;
                case 6: stateCode = 14; stateSub = 7; break;
                case 7: stateCode = 14; stateSub = 8; break;
                case 8: stateCode = 14; stateSub = 9; break;
                case 9: stateCode = 14; stateSub = 10; break;
                case 10: stateCode = 14; stateSub = 11; break;
                case 12: stateCode = 24; stateSub = 4; break;
                }
                break;
                }
                // Exits the type switch so a Tile does not fall into the T_EFFECT block and its
                // cast.
                break;
            }
            case T_EFFECT: {
                // Effect slots are keyed by type, 0 to 18, then variant, 0 to 40; every type lists
                // all 41 variants, so within those ranges every Effect input writes a pair.
                Effect c = (Effect) slot;
                // Types 0 to 13 each own a primary code P and two companion codes, while types 14
                // to 18 each own three consecutive codes; type 19 and above, and negatives, have
                // no entry.
                switch (c.type) {
            case 0:
                // Type 0 shows the shape most of types 0 to 13 share, with P = 57: variants 0 and
                // 1 give (P, 0) and (P, 1), variants 2, 10 and 33 go to companion 59 with subs 1,
                // 0, 2, variants 3, 11 and 34 go to companion 58 the same way, and most remaining
                // variants collapse onto a filler pair, here (57, 7).
                switch (c.variant) { case 0: stateCode = 57; stateSub = 0; break;
                case 1: stateCode = 57; stateSub = 1; break;
                case 2: stateCode = 59; stateSub = 1; break;
                case 3: stateCode = 58; stateSub = 1; break;
                // Variants 4 to 7, 12 to 15, 20 to 23, 27 to 30 and 35 to 38 all produce the
                // filler pair in this type; only the other variants carry distinct subs.
                case 4: stateCode = 57; stateSub = 7; break;
                case 5: stateCode = 57; stateSub = 7; break;
                case 6: stateCode = 57; stateSub = 7; break;
                case 7: stateCode = 57; stateSub = 7; break;
                // Variants 8 and 9 give subs 4 and 5 of the primary code; types 5 and 8 use subs 3
                // and 4 instead.
                case 8: stateCode = 57; stateSub = 4; break;
                case 9: stateCode = 57; stateSub = 5; break;
                case 10: stateCode = 59; stateSub = 0; break;
                case 11: stateCode = 58; stateSub = 0; break;
                case 12: stateCode = 57; stateSub = 7; break;
                case 13: stateCode = 57; stateSub = 7; break;
                case 14: stateCode = 57; stateSub = 7; break;
                case 15: stateCode = 57; stateSub = 7; break;
                // Variants 16 to 19 share sub 6 here, separate from the filler sub 7.
                case 16: stateCode = 57; stateSub = 6; break;
                case 17: stateCode = 57; stateSub = 6; break;
                case 18: stateCode = 57; stateSub = 6; break;
                case 19: stateCode = 57; stateSub = 6; break;
                case 20: stateCode = 57; stateSub = 7; break;
                case 21: stateCode = 57; stateSub = 7; break;
                case 22: stateCode = 57; stateSub = 7; break;
                case 23: stateCode = 57; stateSub = 7; break;
                // Variants 24, 25, 26 count down, giving subs 11, 10, 9; a descending triple
                // recurs in other types with different starting subs, and type 10 alone counts
                // upward.
                case 24: stateCode = 57; stateSub = 11; break;
                case 25: stateCode = 57; stateSub = 10; break;
                case 26: stateCode = 57; stateSub = 9; break;
                case 27: stateCode = 57; stateSub = 7; break;
                case 28: stateCode = 57; stateSub = 7; break;
                case 29: stateCode = 57; stateSub = 7; break;
                case 30: stateCode = 57; stateSub = 7; break;
                // Variants 31 and 32 give subs 2 and 3 of the primary code in this type.
                case 31: stateCode = 57; stateSub = 2; break;
                case 32: stateCode = 57; stateSub = 3; break;
                case 33: stateCode = 59; stateSub = 2; break;
                case 34: stateCode = 58; stateSub = 2; break;
                case 35: stateCode = 57; stateSub = 7; break;
                case 36: stateCode = 57; stateSub = 7; break;
                case 37: stateCode = 57; stateSub = 7; break;
                case 38: stateCode = 57; stateSub = 7; break;
                // Variant 39 gives sub 8 in type 0; across types this variant switches between a
                // dedicated sub and the filler.
                case 39: stateCode = 57; stateSub = 8; break;
                // Variant 40 leaves the type's own codes: types 0 to 9 and 11 to 13 send it to
                // (25, 0), type 10 to its filler (26, 7), and types 14 to 18 to (87, 3), so the
                // pair (25, 0) cannot reveal which type produced it.
                case 40: stateCode = 25; stateSub = 0; break;
                }
                break;
            case 1:
                // Type 1 uses P = 54 with companions 56 and 55 and reverses the first two entries:
                // variant 0 gives (54, 1) and variant 1 gives (54, 0). Variant 39 here falls to
                // the filler 7 rather than a sub of its own.
                switch (c.variant) { case 0: stateCode = 54; stateSub = 1; break;
                case 1: stateCode = 54; stateSub = 0; break;
                case 2: stateCode = 56; stateSub = 1; break;
                case 3: stateCode = 55; stateSub = 1; break;
                case 4: stateCode = 54; stateSub = 7; break;
                case 5: stateCode = 54; stateSub = 7; break;
                case 6: stateCode = 54; stateSub = 7; break;
                case 7: stateCode = 54; stateSub = 7; break;
                case 8: stateCode = 54; stateSub = 4; break;
                case 9: stateCode = 54; stateSub = 5; break;
                case 10: stateCode = 56; stateSub = 0; break;
                case 11: stateCode = 55; stateSub = 0; break;
                case 12: stateCode = 54; stateSub = 7; break;
                case 13: stateCode = 54; stateSub = 7; break;
                case 14: stateCode = 54; stateSub = 7; break;
                case 15: stateCode = 54; stateSub = 7; break;
                case 16: stateCode = 54; stateSub = 6; break;
                case 17: stateCode = 54; stateSub = 6; break;
                case 18: stateCode = 54; stateSub = 6; break;
                case 19: stateCode = 54; stateSub = 6; break;
                case 20: stateCode = 54; stateSub = 7; break;
                case 21: stateCode = 54; stateSub = 7; break;
                case 22: stateCode = 54; stateSub = 7; break;
                case 23: stateCode = 54; stateSub = 7; break;
                case 24: stateCode = 54; stateSub = 11; break;
                case 25: stateCode = 54; stateSub = 10; break;
                case 26: stateCode = 54; stateSub = 9; break;
                case 27: stateCode = 54; stateSub = 7; break;
                case 28: stateCode = 54; stateSub = 7; break;
                case 29: stateCode = 54; stateSub = 7; break;
                case 30: stateCode = 54; stateSub = 7; break;
                case 31: stateCode = 54; stateSub = 2; break;
                case 32: stateCode = 54; stateSub = 3; break;
                case 33: stateCode = 56; stateSub = 2; break;
                case 34: stateCode = 55; stateSub = 2; break;
                case 35: stateCode = 54; stateSub = 7; break;
                case 36: stateCode = 54; stateSub = 7; break;
                case 37: stateCode = 54; stateSub = 7; break;
                case 38: stateCode = 54; stateSub = 7; break;
                case 39: stateCode = 54; stateSub = 7; break;
                case 40: stateCode = 25; stateSub = 0; break;
                }
                break;
            case 2:
                // Type 2 uses P = 60 with companions 62 and 61; its descending triple for variants
                // 24 to 26 starts one lower, at 10, so sub 11 of code 60 is never written by
                // effects but is by Monster kind 4.
                switch (c.variant) { case 0: stateCode = 60; stateSub = 0; break;
                case 1: stateCode = 60; stateSub = 1; break;
                case 2: stateCode = 62; stateSub = 1; break;
                case 3: stateCode = 61; stateSub = 1; break;
                case 4: stateCode = 60; stateSub = 7; break;
                case 5: stateCode = 60; stateSub = 7; break;
                case 6: stateCode = 60; stateSub = 7; break;
                case 7: stateCode = 60; stateSub = 7; break;
                case 8: stateCode = 60; stateSub = 4; break;
                case 9: stateCode = 60; stateSub = 5; break;
                case 10: stateCode = 62; stateSub = 0; break;
                case 11: stateCode = 61; stateSub = 0; break;
                case 12: stateCode = 60; stateSub = 7; break;
                case 13: stateCode = 60; stateSub = 7; break;
                case 14: stateCode = 60; stateSub = 7; break;
                case 15: stateCode = 60; stateSub = 7; break;
                case 16: stateCode = 60; stateSub = 6; break;
                case 17: stateCode = 60; stateSub = 6; break;
                case 18: stateCode = 60; stateSub = 6; break;
                case 19: stateCode = 60; stateSub = 6; break;
                case 20: stateCode = 60; stateSub = 7; break;
                case 21: stateCode = 60; stateSub = 7; break;
                case 22: stateCode = 60; stateSub = 7; break;
                case 23: stateCode = 60; stateSub = 7; break;
                case 24: stateCode = 60; stateSub = 10; break;
                case 25: stateCode = 60; stateSub = 9; break;
                case 26: stateCode = 60; stateSub = 8; break;
                case 27: stateCode = 60; stateSub = 7; break;
                case 28: stateCode = 60; stateSub = 7; break;
                case 29: stateCode = 60; stateSub = 7; break;
                case 30: stateCode = 60; stateSub = 7; break;
                case 31: stateCode = 60; stateSub = 2; break;
                case 32: stateCode = 60; stateSub = 3; break;
                case 33: stateCode = 62; stateSub = 2; break;
                case 34: stateCode = 61; stateSub = 2; break;
                case 35: stateCode = 60; stateSub = 7; break;
                case 36: stateCode = 60; stateSub = 7; break;
                case 37: stateCode = 60; stateSub = 7; break;
                case 38: stateCode = 60; stateSub = 7; break;
                case 39: stateCode = 60; stateSub = 7; break;
                case 40: stateCode = 25; stateSub = 0; break;
                }
                break;
            case 3:
                // Type 3 uses P = 51 with companions 53 and 52. Unlike type 0, variant 32 gives
                // (51, 1), the same pair as variant 1, and variant 34 gives (52, 1), the same pair
                // as variant 3.
                switch (c.variant) { case 0: stateCode = 51; stateSub = 0; break;
                case 1: stateCode = 51; stateSub = 1; break;
                case 2: stateCode = 53; stateSub = 1; break;
                case 3: stateCode = 52; stateSub = 1; break;
                case 4: stateCode = 51; stateSub = 7; break;
                case 5: stateCode = 51; stateSub = 7; break;
                case 6: stateCode = 51; stateSub = 7; break;
                case 7: stateCode = 51; stateSub = 7; break;
                case 8: stateCode = 51; stateSub = 4; break;
                case 9: stateCode = 51; stateSub = 5; break;
                case 10: stateCode = 53; stateSub = 0; break;
                case 11: stateCode = 52; stateSub = 0; break;
                case 12: stateCode = 51; stateSub = 7; break;
                case 13: stateCode = 51; stateSub = 7; break;
                case 14: stateCode = 51; stateSub = 7; break;
                case 15: stateCode = 51; stateSub = 7; break;
                case 16: stateCode = 51; stateSub = 6; break;
                case 17: stateCode = 51; stateSub = 6; break;
                case 18: stateCode = 51; stateSub = 6; break;
                case 19: stateCode = 51; stateSub = 6; break;
                case 20: stateCode = 51; stateSub = 7; break;
                case 21: stateCode = 51; stateSub = 7; break;
                case 22: stateCode = 51; stateSub = 7; break;
                case 23: stateCode = 51; stateSub = 7; break;
                case 24: stateCode = 51; stateSub = 11; break;
                case 25: stateCode = 51; stateSub = 10; break;
                case 26: stateCode = 51; stateSub = 9; break;
                case 27: stateCode = 51; stateSub = 7; break;
                case 28: stateCode = 51; stateSub = 7; break;
                case 29: stateCode = 51; stateSub = 7; break;
                case 30: stateCode = 51; stateSub = 7; break;
                case 31: stateCode = 51; stateSub = 2; break;
                case 32: stateCode = 51; stateSub = 1; break;
                case 33: stateCode = 53; stateSub = 2; break;
                case 34: stateCode = 52; stateSub = 1; break;
                case 35: stateCode = 51; stateSub = 7; break;
                case 36: stateCode = 51; stateSub = 7; break;
                case 37: stateCode = 51; stateSub = 7; break;
                case 38: stateCode = 51; stateSub = 7; break;
                case 39: stateCode = 51; stateSub = 7; break;
                case 40: stateCode = 25; stateSub = 0; break;
                }
                break;
            case 4:
                // Type 4 uses P = 33 with companions 35 and 34, and its filler is sub 0, the same
                // as variant 0, so variants such as 5 or 20 cannot be told apart from variant 0 by
                // the output.
                switch (c.variant) { case 0: stateCode = 33; stateSub = 0; break;
                case 1: stateCode = 33; stateSub = 1; break;
                case 2: stateCode = 35; stateSub = 1; break;
                case 3: stateCode = 34; stateSub = 1; break;
                case 4: stateCode = 33; stateSub = 0; break;
                case 5: stateCode = 33; stateSub = 0; break;
                case 6: stateCode = 33; stateSub = 0; break;
                case 7: stateCode = 33; stateSub = 0; break;
                case 8: stateCode = 33; stateSub = 4; break;
                case 9: stateCode = 33; stateSub = 5; break;
                case 10: stateCode = 35; stateSub = 0; break;
                case 11: stateCode = 34; stateSub = 0; break;
                case 12: stateCode = 33; stateSub = 0; break;
                case 13: stateCode = 33; stateSub = 0; break;
                case 14: stateCode = 33; stateSub = 0; break;
                case 15: stateCode = 33; stateSub = 0; break;
                case 16: stateCode = 33; stateSub = 6; break;
                case 17: stateCode = 33; stateSub = 6; break;
                case 18: stateCode = 33; stateSub = 6; break;
                case 19: stateCode = 33; stateSub = 6; break;
                case 20: stateCode = 33; stateSub = 0; break;
                case 21: stateCode = 33; stateSub = 0; break;
                case 22: stateCode = 33; stateSub = 0; break;
                case 23: stateCode = 33; stateSub = 0; break;
                case 24: stateCode = 33; stateSub = 11; break;
                case 25: stateCode = 33; stateSub = 10; break;
                case 26: stateCode = 33; stateSub = 9; break;
                case 27: stateCode = 33; stateSub = 0; break;
                // Within type 4, variants 28 to 30 leave the filler 0 and give sub 7, while
                // variant 27 just before them stays at 0.
                case 28: stateCode = 33; stateSub = 7; break;
                case 29: stateCode = 33; stateSub = 7; break;
                case 30: stateCode = 33; stateSub = 7; break;
                case 31: stateCode = 33; stateSub = 2; break;
                case 32: stateCode = 33; stateSub = 3; break;
                case 33: stateCode = 35; stateSub = 2; break;
                case 34: stateCode = 34; stateSub = 2; break;
                case 35: stateCode = 33; stateSub = 0; break;
                case 36: stateCode = 33; stateSub = 0; break;
                case 37: stateCode = 33; stateSub = 0; break;
                case 38: stateCode = 33; stateSub = 0; break;
                // Variant 39 gives a dedicated sub 8 in type 4.
                case 39: stateCode = 33; stateSub = 8; break;
                case 40: stateCode = 25; stateSub = 0; break;
                }
                break;
            case 5:
                // Type 5 uses P = 63 with companions 65 and 64; its filler is sub 5, which here
                // also covers variants 16 to 19, and its descending triple for 24 to 26 is 8, 7,
                // 6, the highest sub of code 63 reached.
                switch (c.variant) { case 0: stateCode = 63; stateSub = 0; break;
                case 1: stateCode = 63; stateSub = 1; break;
                case 2: stateCode = 65; stateSub = 1; break;
                case 3: stateCode = 64; stateSub = 1; break;
                case 4: stateCode = 63; stateSub = 5; break;
                case 5: stateCode = 63; stateSub = 5; break;
                case 6: stateCode = 63; stateSub = 5; break;
                case 7: stateCode = 63; stateSub = 5; break;
                // Type 5 places variants 8 and 9 at subs 3 and 4, one lower than most types.
                case 8: stateCode = 63; stateSub = 3; break;
                case 9: stateCode = 63; stateSub = 4; break;
                case 10: stateCode = 65; stateSub = 0; break;
                case 11: stateCode = 64; stateSub = 0; break;
                case 12: stateCode = 63; stateSub = 5; break;
                case 13: stateCode = 63; stateSub = 5; break;
                case 14: stateCode = 63; stateSub = 5; break;
                case 15: stateCode = 63; stateSub = 5; break;
                case 16: stateCode = 63; stateSub = 5; break;
                case 17: stateCode = 63; stateSub = 5; break;
                case 18: stateCode = 63; stateSub = 5; break;
                case 19: stateCode = 63; stateSub = 5; break;
                case 20: stateCode = 63; stateSub = 5; break;
                case 21: stateCode = 63; stateSub = 5; break;
                case 22: stateCode = 63; stateSub = 5; break;
                case 23: stateCode = 63; stateSub = 5; break;
                case 24: stateCode = 63; stateSub = 8; break;
                case 25: stateCode = 63; stateSub = 7; break;
                case 26: stateCode = 63; stateSub = 6; break;
                case 27: stateCode = 63; stateSub = 5; break;
                case 28: stateCode = 63; stateSub = 5; break;
                case 29: stateCode = 63; stateSub = 5; break;
                case 30: stateCode = 63; stateSub = 5; break;
                // Variant 31 gives sub 2, but variant 32 repeats (63, 1) from variant 1, and
                // variants 33 and 34 repeat the sub 1 companion pairs of variants 2 and 3 rather
                // than using sub 2.
                case 31: stateCode = 63; stateSub = 2; break;
                case 32: stateCode = 63; stateSub = 1; break;
                case 33: stateCode = 65; stateSub = 1; break;
                case 34: stateCode = 64; stateSub = 1; break;
                case 35: stateCode = 63; stateSub = 5; break;
                case 36: stateCode = 63; stateSub = 5; break;
                case 37: stateCode = 63; stateSub = 5; break;
                case 38: stateCode = 63; stateSub = 5; break;
                case 39: stateCode = 63; stateSub = 5; break;
                case 40: stateCode = 25; stateSub = 0; break;
                }
                break;
            case 6:
                // Type 6 uses P = 66 with companions 68 and 67 and filler sub 6; as in type 5,
                // variants 33 and 34 reuse the companions' sub 1, duplicating variants 2 and 3.
                switch (c.variant) { case 0: stateCode = 66; stateSub = 0; break;
                case 1: stateCode = 66; stateSub = 1; break;
                case 2: stateCode = 68; stateSub = 1; break;
                case 3: stateCode = 67; stateSub = 1; break;
                case 4: stateCode = 66; stateSub = 6; break;
                case 5: stateCode = 66; stateSub = 6; break;
                case 6: stateCode = 66; stateSub = 6; break;
                case 7: stateCode = 66; stateSub = 6; break;
                case 8: stateCode = 66; stateSub = 4; break;
                case 9: stateCode = 66; stateSub = 5; break;
                case 10: stateCode = 68; stateSub = 0; break;
                case 11: stateCode = 67; stateSub = 0; break;
                case 12: stateCode = 66; stateSub = 6; break;
                case 13: stateCode = 66; stateSub = 6; break;
                case 14: stateCode = 66; stateSub = 6; break;
                case 15: stateCode = 66; stateSub = 6; break;
                case 16: stateCode = 66; stateSub = 6; break;
                case 17: stateCode = 66; stateSub = 6; break;
                case 18: stateCode = 66; stateSub = 6; break;
                case 19: stateCode = 66; stateSub = 6; break;
                case 20: stateCode = 66; stateSub = 6; break;
                case 21: stateCode = 66; stateSub = 6; break;
                case 22: stateCode = 66; stateSub = 6; break;
                case 23: stateCode = 66; stateSub = 6; break;
                case 24: stateCode = 66; stateSub = 9; break;
                case 25: stateCode = 66; stateSub = 8; break;
                case 26: stateCode = 66; stateSub = 7; break;
                case 27: stateCode = 66; stateSub = 6; break;
                case 28: stateCode = 66; stateSub = 6; break;
                case 29: stateCode = 66; stateSub = 6; break;
                case 30: stateCode = 66; stateSub = 6; break;
                case 31: stateCode = 66; stateSub = 2; break;
                case 32: stateCode = 66; stateSub = 3; break;
                case 33: stateCode = 68; stateSub = 1; break;
                case 34: stateCode = 67; stateSub = 1; break;
                case 35: stateCode = 66; stateSub = 6; break;
                case 36: stateCode = 66; stateSub = 6; break;
                case 37: stateCode = 66; stateSub = 6; break;
                case 38: stateCode = 66; stateSub = 6; break;
                case 39: stateCode = 66; stateSub = 6; break;
                case 40: stateCode = 25; stateSub = 0; break;
                }
                break;
            case 7:
                // Type 7 uses P = 36 with companions 38 and 37 and follows the type 0 layout
                // exactly, including sub 8 for variant 39; sub 12 of code 36 comes only from
                // Monster kind 10.
                switch (c.variant) { case 0: stateCode = 36; stateSub = 0; break;
                case 1: stateCode = 36; stateSub = 1; break;
                case 2: stateCode = 38; stateSub = 1; break;
                case 3: stateCode = 37; stateSub = 1; break;
                case 4: stateCode = 36; stateSub = 7; break;
                case 5: stateCode = 36; stateSub = 7; break;
                case 6: stateCode = 36; stateSub = 7; break;
                case 7: stateCode = 36; stateSub = 7; break;
                case 8: stateCode = 36; stateSub = 4; break;
                case 9: stateCode = 36; stateSub = 5; break;
                case 10: stateCode = 38; stateSub = 0; break;
                case 11: stateCode = 37; stateSub = 0; break;
                case 12: stateCode = 36; stateSub = 7; break;
                case 13: stateCode = 36; stateSub = 7; break;
                case 14: stateCode = 36; stateSub = 7; break;
                case 15: stateCode = 36; stateSub = 7; break;
                case 16: stateCode = 36; stateSub = 6; break;
                case 17: stateCode = 36; stateSub = 6; break;
                case 18: stateCode = 36; stateSub = 6; break;
                case 19: stateCode = 36; stateSub = 6; break;
                case 20: stateCode = 36; stateSub = 7; break;
                case 21: stateCode = 36; stateSub = 7; break;
                case 22: stateCode = 36; stateSub = 7; break;
                case 23: stateCode = 36; stateSub = 7; break;
                case 24: stateCode = 36; stateSub = 11; break;
                case 25: stateCode = 36; stateSub = 10; break;
                case 26: stateCode = 36; stateSub = 9; break;
                case 27: stateCode = 36; stateSub = 7; break;
                case 28: stateCode = 36; stateSub = 7; break;
                case 29: stateCode = 36; stateSub = 7; break;
                case 30: stateCode = 36; stateSub = 7; break;
                case 31: stateCode = 36; stateSub = 2; break;
                case 32: stateCode = 36; stateSub = 3; break;
                case 33: stateCode = 38; stateSub = 2; break;
                case 34: stateCode = 37; stateSub = 2; break;
                case 35: stateCode = 36; stateSub = 7; break;
                case 36: stateCode = 36; stateSub = 7; break;
                case 37: stateCode = 36; stateSub = 7; break;
                case 38: stateCode = 36; stateSub = 7; break;
                case 39: stateCode = 36; stateSub = 8; break;
                case 40: stateCode = 25; stateSub = 0; break;
                }
                break;
            case 8:
                // Type 8 uses P = 69 with companions 71 and 70 and filler sub 5; variants 8 and 9
                // give subs 3 and 4, and variant 39 gets a dedicated sub 9.
                switch (c.variant) { case 0: stateCode = 69; stateSub = 0; break;
                case 1: stateCode = 69; stateSub = 1; break;
                case 2: stateCode = 71; stateSub = 1; break;
                case 3: stateCode = 70; stateSub = 1; break;
                case 4: stateCode = 69; stateSub = 5; break;
                case 5: stateCode = 69; stateSub = 5; break;
                case 6: stateCode = 69; stateSub = 5; break;
                case 7: stateCode = 69; stateSub = 5; break;
                case 8: stateCode = 69; stateSub = 3; break;
                case 9: stateCode = 69; stateSub = 4; break;
                case 10: stateCode = 71; stateSub = 0; break;
                case 11: stateCode = 70; stateSub = 0; break;
                case 12: stateCode = 69; stateSub = 5; break;
                case 13: stateCode = 69; stateSub = 5; break;
                case 14: stateCode = 69; stateSub = 5; break;
                case 15: stateCode = 69; stateSub = 5; break;
                case 16: stateCode = 69; stateSub = 5; break;
                case 17: stateCode = 69; stateSub = 5; break;
                case 18: stateCode = 69; stateSub = 5; break;
                case 19: stateCode = 69; stateSub = 5; break;
                case 20: stateCode = 69; stateSub = 5; break;
                case 21: stateCode = 69; stateSub = 5; break;
                case 22: stateCode = 69; stateSub = 5; break;
                case 23: stateCode = 69; stateSub = 5; break;
                case 24: stateCode = 69; stateSub = 8; break;
                case 25: stateCode = 69; stateSub = 7; break;
                case 26: stateCode = 69; stateSub = 6; break;
                case 27: stateCode = 69; stateSub = 5; break;
                case 28: stateCode = 69; stateSub = 5; break;
                case 29: stateCode = 69; stateSub = 5; break;
                case 30: stateCode = 69; stateSub = 5; break;
                // Here variant 31 gives (69, 0), matching variant 0, and variant 32 gives sub 2,
                // so this pair of variants sits one sub lower than in type 0.
                case 31: stateCode = 69; stateSub = 0; break;
                case 32: stateCode = 69; stateSub = 2; break;
                case 33: stateCode = 71; stateSub = 1; break;
                case 34: stateCode = 70; stateSub = 1; break;
                case 35: stateCode = 69; stateSub = 5; break;
                case 36: stateCode = 69; stateSub = 5; break;
                case 37: stateCode = 69; stateSub = 5; break;
                case 38: stateCode = 69; stateSub = 5; break;
                case 39: stateCode = 69; stateSub = 9; break;
                case 40: stateCode = 25; stateSub = 0; break;
                }
                break;
            case 9:
                // Type 9 uses P = 48 with companions 50 and 49 and filler sub 6; variant 39 gets
                // sub 7 and the descending triple is 10, 9, 8.
                switch (c.variant) { case 0: stateCode = 48; stateSub = 0; break;
                case 1: stateCode = 48; stateSub = 1; break;
                case 2: stateCode = 50; stateSub = 1; break;
                case 3: stateCode = 49; stateSub = 1; break;
                case 4: stateCode = 48; stateSub = 6; break;
                case 5: stateCode = 48; stateSub = 6; break;
                case 6: stateCode = 48; stateSub = 6; break;
                case 7: stateCode = 48; stateSub = 6; break;
                case 8: stateCode = 48; stateSub = 4; break;
                case 9: stateCode = 48; stateSub = 5; break;
                case 10: stateCode = 50; stateSub = 0; break;
                case 11: stateCode = 49; stateSub = 0; break;
                case 12: stateCode = 48; stateSub = 6; break;
                case 13: stateCode = 48; stateSub = 6; break;
                case 14: stateCode = 48; stateSub = 6; break;
                case 15: stateCode = 48; stateSub = 6; break;
                case 16: stateCode = 48; stateSub = 6; break;
                case 17: stateCode = 48; stateSub = 6; break;
                case 18: stateCode = 48; stateSub = 6; break;
                case 19: stateCode = 48; stateSub = 6; break;
                case 20: stateCode = 48; stateSub = 6; break;
                case 21: stateCode = 48; stateSub = 6; break;
                case 22: stateCode = 48; stateSub = 6; break;
                case 23: stateCode = 48; stateSub = 6; break;
                case 24: stateCode = 48; stateSub = 10; break;
                case 25: stateCode = 48; stateSub = 9; break;
                case 26: stateCode = 48; stateSub = 8; break;
                case 27: stateCode = 48; stateSub = 6; break;
                case 28: stateCode = 48; stateSub = 6; break;
                case 29: stateCode = 48; stateSub = 6; break;
                case 30: stateCode = 48; stateSub = 6; break;
                case 31: stateCode = 48; stateSub = 2; break;
                case 32: stateCode = 48; stateSub = 3; break;
                case 33: stateCode = 50; stateSub = 2; break;
                case 34: stateCode = 49; stateSub = 2; break;
                case 35: stateCode = 48; stateSub = 6; break;
                case 36: stateCode = 48; stateSub = 6; break;
                case 37: stateCode = 48; stateSub = 6; break;
                case 38: stateCode = 48; stateSub = 6; break;
                case 39: stateCode = 48; stateSub = 7; break;
                case 40: stateCode = 25; stateSub = 0; break;
                }
                break;
            case 10:
                // Type 10 uses P = 26 with companions 28 and 27 and differs from the others in
                // three ways: the companions take sub 0 for variants 2 and 3, sub 2 for 10 and 11
                // and sub 1 for 33 and 34; variants 24 to 26 count up; and variant 40 stays in
                // code 26.
                switch (c.variant) { case 0: stateCode = 26; stateSub = 0; break;
                case 1: stateCode = 26; stateSub = 1; break;
                case 2: stateCode = 28; stateSub = 0; break;
                case 3: stateCode = 27; stateSub = 0; break;
                case 4: stateCode = 26; stateSub = 7; break;
                case 5: stateCode = 26; stateSub = 7; break;
                case 6: stateCode = 26; stateSub = 7; break;
                case 7: stateCode = 26; stateSub = 7; break;
                case 8: stateCode = 26; stateSub = 4; break;
                case 9: stateCode = 26; stateSub = 5; break;
                case 10: stateCode = 28; stateSub = 2; break;
                case 11: stateCode = 27; stateSub = 2; break;
                case 12: stateCode = 26; stateSub = 7; break;
                case 13: stateCode = 26; stateSub = 7; break;
                case 14: stateCode = 26; stateSub = 7; break;
                case 15: stateCode = 26; stateSub = 7; break;
                case 16: stateCode = 26; stateSub = 6; break;
                case 17: stateCode = 26; stateSub = 6; break;
                case 18: stateCode = 26; stateSub = 6; break;
                case 19: stateCode = 26; stateSub = 6; break;
                case 20: stateCode = 26; stateSub = 7; break;
                case 21: stateCode = 26; stateSub = 7; break;
                case 22: stateCode = 26; stateSub = 7; break;
                case 23: stateCode = 26; stateSub = 7; break;
                // Ascending here: variant 24 gives (26, 8) and variant 26 gives (26, 10).
                case 24: stateCode = 26; stateSub = 8; break;
                case 25: stateCode = 26; stateSub = 9; break;
                case 26: stateCode = 26; stateSub = 10; break;
                case 27: stateCode = 26; stateSub = 7; break;
                case 28: stateCode = 26; stateSub = 7; break;
                case 29: stateCode = 26; stateSub = 7; break;
                case 30: stateCode = 26; stateSub = 7; break;
                case 31: stateCode = 26; stateSub = 2; break;
                case 32: stateCode = 26; stateSub = 3; break;
                case 33: stateCode = 28; stateSub = 1; break;
                case 34: stateCode = 27; stateSub = 1; break;
                case 35: stateCode = 26; stateSub = 7; break;
                case 36: stateCode = 26; stateSub = 7; break;
                case 37: stateCode = 26; stateSub = 7; break;
                case 38: stateCode = 26; stateSub = 7; break;
                // Variant 39 gives (26, 12); sub 11 of code 26 is skipped by effects and produced
                // only by Monster kind 14.
                case 39: stateCode = 26; stateSub = 12; break;
                case 40: stateCode = 26; stateSub = 7; break;
                }
                break;
            case 11:
                // Types 11, 12 and 13 put the companions in increasing order, sending variant 2 to
                // P + 1 and variant 3 to P + 2, here 43 and 44, whereas types 0 to 10 send variant
                // 2 to the higher companion.
                switch (c.variant) { case 0: stateCode = 42; stateSub = 0; break;
                case 1: stateCode = 42; stateSub = 1; break;
                case 2: stateCode = 43; stateSub = 1; break;
                case 3: stateCode = 44; stateSub = 1; break;
                case 4: stateCode = 42; stateSub = 6; break;
                case 5: stateCode = 42; stateSub = 6; break;
                case 6: stateCode = 42; stateSub = 6; break;
                case 7: stateCode = 42; stateSub = 6; break;
                case 8: stateCode = 42; stateSub = 4; break;
                case 9: stateCode = 42; stateSub = 5; break;
                case 10: stateCode = 43; stateSub = 0; break;
                case 11: stateCode = 44; stateSub = 0; break;
                case 12: stateCode = 42; stateSub = 6; break;
                case 13: stateCode = 42; stateSub = 6; break;
                case 14: stateCode = 42; stateSub = 6; break;
                case 15: stateCode = 42; stateSub = 6; break;
                case 16: stateCode = 42; stateSub = 6; break;
                case 17: stateCode = 42; stateSub = 6; break;
                case 18: stateCode = 42; stateSub = 6; break;
                case 19: stateCode = 42; stateSub = 6; break;
                case 20: stateCode = 42; stateSub = 6; break;
                case 21: stateCode = 42; stateSub = 6; break;
                case 22: stateCode = 42; stateSub = 6; break;
                case 23: stateCode = 42; stateSub = 6; break;
                case 24: stateCode = 42; stateSub = 9; break;
                case 25: stateCode = 42; stateSub = 8; break;
                case 26: stateCode = 42; stateSub = 7; break;
                case 27: stateCode = 42; stateSub = 6; break;
                case 28: stateCode = 42; stateSub = 6; break;
                case 29: stateCode = 42; stateSub = 6; break;
                case 30: stateCode = 42; stateSub = 6; break;
                case 31: stateCode = 42; stateSub = 2; break;
                case 32: stateCode = 42; stateSub = 3; break;
                case 33: stateCode = 43; stateSub = 2; break;
                case 34: stateCode = 44; stateSub = 2; break;
                case 35: stateCode = 42; stateSub = 6; break;
                case 36: stateCode = 42; stateSub = 6; break;
                case 37: stateCode = 42; stateSub = 6; break;
                case 38: stateCode = 42; stateSub = 6; break;
                case 39: stateCode = 42; stateSub = 6; break;
                case 40: stateCode = 25; stateSub = 0; break;
                }
                break;
            case 12:
                // Type 12 uses P = 45 with companions 46 and 47 and the same layout as type 11,
                // filler 6 and triple 9, 8, 7.
                switch (c.variant) { case 0: stateCode = 45; stateSub = 0; break;
                case 1: stateCode = 45; stateSub = 1; break;
                case 2: stateCode = 46; stateSub = 1; break;
                case 3: stateCode = 47; stateSub = 1; break;
                case 4: stateCode = 45; stateSub = 6; break;
                case 5: stateCode = 45; stateSub = 6; break;
                case 6: stateCode = 45; stateSub = 6; break;
                case 7: stateCode = 45; stateSub = 6; break;
                case 8: stateCode = 45; stateSub = 4; break;
                case 9: stateCode = 45; stateSub = 5; break;
                case 10: stateCode = 46; stateSub = 0; break;
                case 11: stateCode = 47; stateSub = 0; break;
                case 12: stateCode = 45; stateSub = 6; break;
                case 13: stateCode = 45; stateSub = 6; break;
                case 14: stateCode = 45; stateSub = 6; break;
                case 15: stateCode = 45; stateSub = 6; break;
                case 16: stateCode = 45; stateSub = 6; break;
                case 17: stateCode = 45; stateSub = 6; break;
                case 18: stateCode = 45; stateSub = 6; break;
                case 19: stateCode = 45; stateSub = 6; break;
                case 20: stateCode = 45; stateSub = 6; break;
                case 21: stateCode = 45; stateSub = 6; break;
                case 22: stateCode = 45; stateSub = 6; break;
                case 23: stateCode = 45; stateSub = 6; break;
                case 24: stateCode = 45; stateSub = 9; break;
                case 25: stateCode = 45; stateSub = 8; break;
                case 26: stateCode = 45; stateSub = 7; break;
                case 27: stateCode = 45; stateSub = 6; break;
                case 28: stateCode = 45; stateSub = 6; break;
                case 29: stateCode = 45; stateSub = 6; break;
                case 30: stateCode = 45; stateSub = 6; break;
                case 31: stateCode = 45; stateSub = 2; break;
                case 32: stateCode = 45; stateSub = 3; break;
                case 33: stateCode = 46; stateSub = 2; break;
                case 34: stateCode = 47; stateSub = 2; break;
                case 35: stateCode = 45; stateSub = 6; break;
                case 36: stateCode = 45; stateSub = 6; break;
                case 37: stateCode = 45; stateSub = 6; break;
                case 38: stateCode = 45; stateSub = 6; break;
                case 39: stateCode = 45; stateSub = 6; break;
                case 40: stateCode = 25; stateSub = 0; break;
                }
                break;
            case 13:
                // Type 13 uses P = 39 with companions 40 and 41 and repeats the type 11 layout.
                switch (c.variant) { case 0: stateCode = 39; stateSub = 0; break;
                case 1: stateCode = 39; stateSub = 1; break;
                case 2: stateCode = 40; stateSub = 1; break;
                case 3: stateCode = 41; stateSub = 1; break;
                case 4: stateCode = 39; stateSub = 6; break;
                case 5: stateCode = 39; stateSub = 6; break;
                case 6: stateCode = 39; stateSub = 6; break;
                case 7: stateCode = 39; stateSub = 6; break;
                case 8: stateCode = 39; stateSub = 4; break;
                case 9: stateCode = 39; stateSub = 5; break;
                case 10: stateCode = 40; stateSub = 0; break;
                case 11: stateCode = 41; stateSub = 0; break;
                case 12: stateCode = 39; stateSub = 6; break;
                case 13: stateCode = 39; stateSub = 6; break;
                case 14: stateCode = 39; stateSub = 6; break;
                case 15: stateCode = 39; stateSub = 6; break;
                case 16: stateCode = 39; stateSub = 6; break;
                case 17: stateCode = 39; stateSub = 6; break;
                case 18: stateCode = 39; stateSub = 6; break;
                case 19: stateCode = 39; stateSub = 6; break;
                case 20: stateCode = 39; stateSub = 6; break;
                case 21: stateCode = 39; stateSub = 6; break;
                case 22: stateCode = 39; stateSub = 6; break;
                case 23: stateCode = 39; stateSub = 6; break;
                case 24: stateCode = 39; stateSub = 9; break;
                case 25: stateCode = 39; stateSub = 8; break;
                case 26: stateCode = 39; stateSub = 7; break;
                case 27: stateCode = 39; stateSub = 6; break;
                case 28: stateCode = 39; stateSub = 6; break;
                case 29: stateCode = 39; stateSub = 6; break;
                case 30: stateCode = 39; stateSub = 6; break;
                case 31: stateCode = 39; stateSub = 2; break;
                case 32: stateCode = 39; stateSub = 3; break;
                case 33: stateCode = 40; stateSub = 2; break;
                case 34: stateCode = 41; stateSub = 2; break;
                case 35: stateCode = 39; stateSub = 6; break;
                case 36: stateCode = 39; stateSub = 6; break;
                case 37: stateCode = 39; stateSub = 6; break;
                case 38: stateCode = 39; stateSub = 6; break;
                case 39: stateCode = 39; stateSub = 6; break;
                case 40: stateCode = 25; stateSub = 0; break;
                }
                break;
            case 14:
                // Types 14 to 18 use codes Q, Q + 1, Q + 2, here 75, 76, 77: variants 0, 1, 8, 9
                // give Q with subs 0 to 3, and in the runs 2 to 7, 10 to 15 and 18 to 23 even
                // variants go to Q + 1 and odd ones to Q + 2, advancing one sub per pair. For
                // example variant 11 gives (77, 3).
                switch (c.variant) { case 0: stateCode = 75; stateSub = 0; break;
                case 1: stateCode = 75; stateSub = 1; break;
                case 2: stateCode = 76; stateSub = 0; break;
                case 3: stateCode = 77; stateSub = 0; break;
                case 4: stateCode = 76; stateSub = 1; break;
                case 5: stateCode = 77; stateSub = 1; break;
                case 6: stateCode = 76; stateSub = 2; break;
                case 7: stateCode = 77; stateSub = 2; break;
                case 8: stateCode = 75; stateSub = 2; break;
                case 9: stateCode = 75; stateSub = 3; break;
                case 10: stateCode = 76; stateSub = 3; break;
                case 11: stateCode = 77; stateSub = 3; break;
                case 12: stateCode = 76; stateSub = 4; break;
                case 13: stateCode = 77; stateSub = 4; break;
                case 14: stateCode = 76; stateSub = 5; break;
                case 15: stateCode = 77; stateSub = 5; break;
                // Variants 16 and 17 fall back to Q with subs 4 and 5, between the even/odd runs.
                case 16: stateCode = 75; stateSub = 4; break;
                case 17: stateCode = 75; stateSub = 5; break;
                case 18: stateCode = 76; stateSub = 6; break;
                case 19: stateCode = 77; stateSub = 6; break;
                case 20: stateCode = 76; stateSub = 7; break;
                case 21: stateCode = 77; stateSub = 7; break;
                case 22: stateCode = 76; stateSub = 8; break;
                case 23: stateCode = 77; stateSub = 8; break;
                // Variants 24 to 27, 30, 31 and 39 all collapse to (75, 0), the same pair as
                // variant 0; type 14 is the only type of this group that keeps variant 30 inside
                // its own codes.
                case 24: stateCode = 75; stateSub = 0; break;
                case 25: stateCode = 75; stateSub = 0; break;
                case 26: stateCode = 75; stateSub = 0; break;
                case 27: stateCode = 75; stateSub = 0; break;
                // Variants 28 and 29 give subs 7 and 6 of Q, counting downward.
                case 28: stateCode = 75; stateSub = 7; break;
                case 29: stateCode = 75; stateSub = 6; break;
                case 30: stateCode = 75; stateSub = 0; break;
                case 31: stateCode = 75; stateSub = 0; break;
                case 32: stateCode = 75; stateSub = 1; break;
                // Variants 33 to 38 repeat the pairs of variants 2 to 7 exactly, so variant 33 and
                // variant 2 both give (76, 0).
                case 33: stateCode = 76; stateSub = 0; break;
                case 34: stateCode = 77; stateSub = 0; break;
                case 35: stateCode = 76; stateSub = 1; break;
                case 36: stateCode = 77; stateSub = 1; break;
                case 37: stateCode = 76; stateSub = 2; break;
                case 38: stateCode = 77; stateSub = 2; break;
                case 39: stateCode = 75; stateSub = 0; break;
                // Variant 40 in every type from 14 to 18 yields (87, 3), which Monster kind 0
                // state 0 and every listed state of Monster kind 16 also produce.
                case 40: stateCode = 87; stateSub = 3; break;
                }
                break;
            case 15:
                // Type 15 uses Q = 72 and the type 14 layout, except that variant 30 goes to (87,
                // 8) as in types 16 to 18.
                switch (c.variant) { case 0: stateCode = 72; stateSub = 0; break;
                case 1: stateCode = 72; stateSub = 1; break;
                case 2: stateCode = 73; stateSub = 0; break;
                case 3: stateCode = 74; stateSub = 0; break;
                case 4: stateCode = 73; stateSub = 1; break;
                case 5: stateCode = 74; stateSub = 1; break;
                case 6: stateCode = 73; stateSub = 2; break;
                case 7: stateCode = 74; stateSub = 2; break;
                case 8: stateCode = 72; stateSub = 2; break;
                case 9: stateCode = 72; stateSub = 3; break;
                case 10: stateCode = 73; stateSub = 3; break;
                case 11: stateCode = 74; stateSub = 3; break;
                case 12: stateCode = 73; stateSub = 4; break;
                case 13: stateCode = 74; stateSub = 4; break;
                case 14: stateCode = 73; stateSub = 5; break;
                case 15: stateCode = 74; stateSub = 5; break;
                case 16: stateCode = 72; stateSub = 4; break;
                case 17: stateCode = 72; stateSub = 5; break;
                case 18: stateCode = 73; stateSub = 6; break;
                case 19: stateCode = 74; stateSub = 6; break;
                case 20: stateCode = 73; stateSub = 7; break;
                case 21: stateCode = 74; stateSub = 7; break;
                case 22: stateCode = 73; stateSub = 8; break;
                case 23: stateCode = 74; stateSub = 8; break;
                case 24: stateCode = 72; stateSub = 0; break;
                case 25: stateCode = 72; stateSub = 0; break;
                case 26: stateCode = 72; stateSub = 0; break;
                case 27: stateCode = 72; stateSub = 0; break;
                case 28: stateCode = 72; stateSub = 7; break;
                case 29: stateCode = 72; stateSub = 6; break;
                case 30: stateCode = 87; stateSub = 8; break;
                case 31: stateCode = 72; stateSub = 0; break;
                case 32: stateCode = 72; stateSub = 1; break;
                case 33: stateCode = 73; stateSub = 0; break;
                case 34: stateCode = 74; stateSub = 0; break;
                case 35: stateCode = 73; stateSub = 1; break;
                case 36: stateCode = 74; stateSub = 1; break;
                case 37: stateCode = 73; stateSub = 2; break;
                case 38: stateCode = 74; stateSub = 2; break;
                case 39: stateCode = 72; stateSub = 0; break;
                case 40: stateCode = 87; stateSub = 3; break;
                }
                break;
            case 16:
                // Type 16 uses Q = 78 and swaps sub order in two places: variants 12 and 13 give
                // sub 5 while 14 and 15 give sub 4, and variants 20 and 21 give sub 8 while 22 and
                // 23 give sub 7.
                switch (c.variant) { case 0: stateCode = 78; stateSub = 0; break;
                case 1: stateCode = 78; stateSub = 1; break;
                case 2: stateCode = 79; stateSub = 0; break;
                case 3: stateCode = 80; stateSub = 0; break;
                case 4: stateCode = 79; stateSub = 1; break;
                case 5: stateCode = 80; stateSub = 1; break;
                case 6: stateCode = 79; stateSub = 2; break;
                case 7: stateCode = 80; stateSub = 2; break;
                case 8: stateCode = 78; stateSub = 2; break;
                case 9: stateCode = 78; stateSub = 3; break;
                case 10: stateCode = 79; stateSub = 3; break;
                case 11: stateCode = 80; stateSub = 3; break;
                case 12: stateCode = 79; stateSub = 5; break;
                case 13: stateCode = 80; stateSub = 5; break;
                case 14: stateCode = 79; stateSub = 4; break;
                case 15: stateCode = 80; stateSub = 4; break;
                case 16: stateCode = 78; stateSub = 4; break;
                case 17: stateCode = 78; stateSub = 5; break;
                case 18: stateCode = 79; stateSub = 6; break;
                case 19: stateCode = 80; stateSub = 6; break;
                case 20: stateCode = 79; stateSub = 8; break;
                case 21: stateCode = 80; stateSub = 8; break;
                case 22: stateCode = 79; stateSub = 7; break;
                case 23: stateCode = 80; stateSub = 7; break;
                case 24: stateCode = 78; stateSub = 0; break;
                case 25: stateCode = 78; stateSub = 0; break;
                case 26: stateCode = 78; stateSub = 0; break;
                case 27: stateCode = 78; stateSub = 0; break;
                case 28: stateCode = 78; stateSub = 7; break;
                case 29: stateCode = 78; stateSub = 6; break;
                case 30: stateCode = 87; stateSub = 8; break;
                case 31: stateCode = 78; stateSub = 0; break;
                case 32: stateCode = 78; stateSub = 1; break;
                case 33: stateCode = 79; stateSub = 0; break;
                case 34: stateCode = 80; stateSub = 0; break;
                case 35: stateCode = 79; stateSub = 1; break;
                case 36: stateCode = 80; stateSub = 1; break;
                case 37: stateCode = 79; stateSub = 2; break;
                case 38: stateCode = 80; stateSub = 2; break;
                case 39: stateCode = 78; stateSub = 0; break;
                case 40: stateCode = 87; stateSub = 3; break;
                }
                break;
            case 17:
                // Type 17 uses Q = 81 and, unlike types 14 to 16, sends all of variants 16 to 27
                // to (81, 0), and gives variants 28 and 29 subs 5 and 4 rather than 7 and 6.
                switch (c.variant) { case 0: stateCode = 81; stateSub = 0; break;
                case 1: stateCode = 81; stateSub = 1; break;
                case 2: stateCode = 82; stateSub = 0; break;
                case 3: stateCode = 83; stateSub = 0; break;
                case 4: stateCode = 82; stateSub = 1; break;
                case 5: stateCode = 83; stateSub = 1; break;
                case 6: stateCode = 82; stateSub = 2; break;
                case 7: stateCode = 83; stateSub = 2; break;
                case 8: stateCode = 81; stateSub = 2; break;
                case 9: stateCode = 81; stateSub = 3; break;
                case 10: stateCode = 82; stateSub = 3; break;
                case 11: stateCode = 83; stateSub = 3; break;
                case 12: stateCode = 82; stateSub = 4; break;
                case 13: stateCode = 83; stateSub = 4; break;
                case 14: stateCode = 82; stateSub = 5; break;
                case 15: stateCode = 83; stateSub = 5; break;
                case 16: stateCode = 81; stateSub = 0; break;
                case 17: stateCode = 81; stateSub = 0; break;
                case 18: stateCode = 81; stateSub = 0; break;
                case 19: stateCode = 81; stateSub = 0; break;
                case 20: stateCode = 81; stateSub = 0; break;
                case 21: stateCode = 81; stateSub = 0; break;
                case 22: stateCode = 81; stateSub = 0; break;
                case 23: stateCode = 81; stateSub = 0; break;
                case 24: stateCode = 81; stateSub = 0; break;
                case 25: stateCode = 81; stateSub = 0; break;
                case 26: stateCode = 81; stateSub = 0; break;
                case 27: stateCode = 81; stateSub = 0; break;
                case 28: stateCode = 81; stateSub = 5; break;
                case 29: stateCode = 81; stateSub = 4; break;
                case 30: stateCode = 87; stateSub = 8; break;
                case 31: stateCode = 81; stateSub = 0; break;
                case 32: stateCode = 81; stateSub = 1; break;
                case 33: stateCode = 82; stateSub = 0; break;
                case 34: stateCode = 83; stateSub = 0; break;
                case 35: stateCode = 82; stateSub = 1; break;
                case 36: stateCode = 83; stateSub = 1; break;
                case 37: stateCode = 82; stateSub = 2; break;
                case 38: stateCode = 83; stateSub = 2; break;
                case 39: stateCode = 81; stateSub = 0; break;
                case 40: stateCode = 87; stateSub = 3; break;
                }
                break;
            case 18:
                // Type 18 uses Q = 84 with exactly the type 17 layout.
                switch (c.variant) { case 0: stateCode = 84; stateSub = 0; break;
                case 1: stateCode = 84; stateSub = 1; break;
                case 2: stateCode = 85; stateSub = 0; break;
                case 3: stateCode = 86; stateSub = 0; break;
                case 4: stateCode = 85; stateSub = 1; break;
                case 5: stateCode = 86; stateSub = 1; break;
                case 6: stateCode = 85; stateSub = 2; break;
                case 7: stateCode = 86; stateSub = 2; break;
                case 8: stateCode = 84; stateSub = 2; break;
                case 9: stateCode = 84; stateSub = 3; break;
                case 10: stateCode = 85; stateSub = 3; break;
                case 11: stateCode = 86; stateSub = 3; break;
                case 12: stateCode = 85; stateSub = 4; break;
                case 13: stateCode = 86; stateSub = 4; break;
                case 14: stateCode = 85; stateSub = 5; break;
                case 15: stateCode = 86; stateSub = 5; break;
                case 16: stateCode = 84; stateSub = 0; break;
                case 17: stateCode = 84; stateSub = 0; break;
                case 18: stateCode = 84; stateSub = 0; break;
                case 19: stateCode = 84; stateSub = 0; break;
                case 20: stateCode = 84; stateSub = 0; break;
                case 21: stateCode = 84; stateSub = 0; break;
                case 22: stateCode = 84; stateSub = 0; break;
                case 23: stateCode = 84; stateSub = 0; break;
                case 24: stateCode = 84; stateSub = 0; break;
                case 25: stateCode = 84; stateSub = 0; break;
                case 26: stateCode = 84; stateSub = 0; break;
                case 27: stateCode = 84; stateSub = 0; break;
                case 28: stateCode = 84; stateSub = 5; break;
                case 29: stateCode = 84; stateSub = 4; break;
                case 30: stateCode = 87; stateSub = 8; break;
                case 31: stateCode = 84; stateSub = 0; break;
                case 32: stateCode = 84; stateSub = 1; break;
                case 33: stateCode = 85; stateSub = 0; break;
                case 34: stateCode = 86; stateSub = 0; break;
                case 35: stateCode = 85; stateSub = 1; break;
                case 36: stateCode = 86; stateSub = 1; break;
                case 37: stateCode = 85; stateSub = 2; break;
                case 38: stateCode = 86; stateSub = 2; break;
                case 39: stateCode = 84; stateSub = 0; break;
                case 40: stateCode = 87; stateSub = 3; break;
                }
                break;
                }
                // Exits the type switch before the T_MONSTER block.
                break;
            }
            case T_MONSTER: {
                // Monster slots are keyed by kind, then state; kind 1, negatives and kinds above
                // 18 have no entry, and most kinds give one pair for every state from 0 to 10.
                Monster c = (Monster) slot;
                switch (c.kind) {
            case 0:
                // Kind 0 separates states 0 and 1, which give code 87 subs 3 and 12, from states 2
                // to 10, which all give (30, 1); Monster kind 17 produces the sibling pair (30,
                // 0).
                switch (c.state) { case 0: stateCode = 87; stateSub = 3; break;
                case 1: stateCode = 87; stateSub = 12; break;
                case 2: stateCode = 30; stateSub = 1; break;
                case 3: stateCode = 30; stateSub = 1; break;
                case 4: stateCode = 30; stateSub = 1; break;
                case 5: stateCode = 30; stateSub = 1; break;
                case 6: stateCode = 30; stateSub = 1; break;
                case 7: stateCode = 30; stateSub = 1; break;
                case 8: stateCode = 30; stateSub = 1; break;
                case 9: stateCode = 30; stateSub = 1; break;
                case 10: stateCode = 30; stateSub = 1; break;
                }
                break;
            case 2:
                // Kind 2 lists only states 0 to 6: states 0 to 2 give (24, 17) and 3 to 6 give
                // (24, 15), sharing code 24 with the Tile table.
                switch (c.state) { case 0: stateCode = 24; stateSub = 17; break;
                case 1: stateCode = 24; stateSub = 17; break;
                case 2: stateCode = 24; stateSub = 17; break;
                case 3: stateCode = 24; stateSub = 15; break;
                case 4: stateCode = 24; stateSub = 15; break;
                case 5: stateCode = 24; stateSub = 15; break;
                case 6: stateCode = 24; stateSub = 15; break;
                }
                break;
            case 3:
                // Kind 3 gives (24, 33) for states 0 to 10; sub 33 lies above every code 24 sub
                // the Tile table produces, which top out at 32.
                switch (c.state) { case 0: stateCode = 24; stateSub = 33; break;
                case 1: stateCode = 24; stateSub = 33; break;
                case 2: stateCode = 24; stateSub = 33; break;
                case 3: stateCode = 24; stateSub = 33; break;
                case 4: stateCode = 24; stateSub = 33; break;
                case 5: stateCode = 24; stateSub = 33; break;
                case 6: stateCode = 24; stateSub = 33; break;
                case 7: stateCode = 24; stateSub = 33; break;
                case 8: stateCode = 24; stateSub = 33; break;
                case 9: stateCode = 24; stateSub = 33; break;
                case 10: stateCode = 24; stateSub = 33; break;
                }
                break;
            case 4:
                // Kind 4 has no states 1 and 2; states 0, 3, 4 extend code 60 with subs 11, 12, 13
                // beyond those Effect type 2 uses, and states 5 and 6 give sub 3 of codes 62 and
                // 61, the companions of that type.
                switch (c.state) { case 0: stateCode = 60; stateSub = 11; break;
                case 3: stateCode = 60; stateSub = 12; break;
                case 4: stateCode = 60; stateSub = 13; break;
                case 5: stateCode = 62; stateSub = 3; break;
                case 6: stateCode = 61; stateSub = 3; break;
                }
                break;
            case 5:
                // Kind 5 gives (54, 12) for states 0 to 10, one past the highest sub Effect type 1
                // writes for code 54.
                switch (c.state) { case 0: stateCode = 54; stateSub = 12; break;
                case 1: stateCode = 54; stateSub = 12; break;
                case 2: stateCode = 54; stateSub = 12; break;
                case 3: stateCode = 54; stateSub = 12; break;
                case 4: stateCode = 54; stateSub = 12; break;
                case 5: stateCode = 54; stateSub = 12; break;
                case 6: stateCode = 54; stateSub = 12; break;
                case 7: stateCode = 54; stateSub = 12; break;
                case 8: stateCode = 54; stateSub = 12; break;
                case 9: stateCode = 54; stateSub = 12; break;
                case 10: stateCode = 54; stateSub = 12; break;
                }
                break;
            case 6:
                // Kind 6 gives (24, 19) for every state from 0 to 10.
                switch (c.state) { case 0: stateCode = 24; stateSub = 19; break;
                case 1: stateCode = 24; stateSub = 19; break;
                case 2: stateCode = 24; stateSub = 19; break;
                case 3: stateCode = 24; stateSub = 19; break;
                case 4: stateCode = 24; stateSub = 19; break;
                case 5: stateCode = 24; stateSub = 19; break;
                case 6: stateCode = 24; stateSub = 19; break;
                case 7: stateCode = 24; stateSub = 19; break;
                case 8: stateCode = 24; stateSub = 19; break;
                case 9: stateCode = 24; stateSub = 19; break;
                case 10: stateCode = 24; stateSub = 19; break;
                }
                break;
            case 7:
                // Kinds 7 and 9 recognize only states 0 and 1, and state 1 in both gives (24, 4),
                // the pair of the Tile variant 12 override.
                switch (c.state) { case 0: stateCode = 24; stateSub = 22; break;
                case 1: stateCode = 24; stateSub = 4; break;
                }
                break;
            case 8:
                // Kind 8 gives (24, 23) for states 0 to 10.
                switch (c.state) { case 0: stateCode = 24; stateSub = 23; break;
                case 1: stateCode = 24; stateSub = 23; break;
                case 2: stateCode = 24; stateSub = 23; break;
                case 3: stateCode = 24; stateSub = 23; break;
                case 4: stateCode = 24; stateSub = 23; break;
                case 5: stateCode = 24; stateSub = 23; break;
                case 6: stateCode = 24; stateSub = 23; break;
                case 7: stateCode = 24; stateSub = 23; break;
                case 8: stateCode = 24; stateSub = 23; break;
                case 9: stateCode = 24; stateSub = 23; break;
                case 10: stateCode = 24; stateSub = 23; break;
                }
                break;
            case 9:
                // Kind 9 state 0 gives (24, 26).
                switch (c.state) { case 0: stateCode = 24; stateSub = 26; break;
                case 1: stateCode = 24; stateSub = 4; break;
                }
                break;
            case 10:
                // Kind 10 gives (36, 12) for states 0 to 10, continuing code 36 past the subs
                // Effect type 7 writes.
                switch (c.state) { case 0: stateCode = 36; stateSub = 12; break;
                case 1: stateCode = 36; stateSub = 12; break;
                case 2: stateCode = 36; stateSub = 12; break;
                case 3: stateCode = 36; stateSub = 12; break;
                case 4: stateCode = 36; stateSub = 12; break;
                case 5: stateCode = 36; stateSub = 12; break;
                case 6: stateCode = 36; stateSub = 12; break;
                case 7: stateCode = 36; stateSub = 12; break;
                case 8: stateCode = 36; stateSub = 12; break;
                case 9: stateCode = 36; stateSub = 12; break;
                case 10: stateCode = 36; stateSub = 12; break;
                }
                break;
            case 11:
                // Kind 11 gives (33, 12), continuing code 33 past the subs Effect type 4 writes.
                switch (c.state) { case 0: stateCode = 33; stateSub = 12; break;
                case 1: stateCode = 33; stateSub = 12; break;
                case 2: stateCode = 33; stateSub = 12; break;
                case 3: stateCode = 33; stateSub = 12; break;
                case 4: stateCode = 33; stateSub = 12; break;
                case 5: stateCode = 33; stateSub = 12; break;
                case 6: stateCode = 33; stateSub = 12; break;
                case 7: stateCode = 33; stateSub = 12; break;
                case 8: stateCode = 33; stateSub = 12; break;
                case 9: stateCode = 33; stateSub = 12; break;
                case 10: stateCode = 33; stateSub = 12; break;
                }
                break;
            case 12:
                // Kind 12 gives (57, 12), continuing code 57 past the subs Effect type 0 writes.
                switch (c.state) { case 0: stateCode = 57; stateSub = 12; break;
                case 1: stateCode = 57; stateSub = 12; break;
                case 2: stateCode = 57; stateSub = 12; break;
                case 3: stateCode = 57; stateSub = 12; break;
                case 4: stateCode = 57; stateSub = 12; break;
                case 5: stateCode = 57; stateSub = 12; break;
                case 6: stateCode = 57; stateSub = 12; break;
                case 7: stateCode = 57; stateSub = 12; break;
                case 8: stateCode = 57; stateSub = 12; break;
                case 9: stateCode = 57; stateSub = 12; break;
                case 10: stateCode = 57; stateSub = 12; break;
                }
                break;
            case 13:
                // Kind 13 gives (19, 11), a code 19 sub that no ItemLabel entry uses.
                switch (c.state) { case 0: stateCode = 19; stateSub = 11; break;
                case 1: stateCode = 19; stateSub = 11; break;
                case 2: stateCode = 19; stateSub = 11; break;
                case 3: stateCode = 19; stateSub = 11; break;
                case 4: stateCode = 19; stateSub = 11; break;
                case 5: stateCode = 19; stateSub = 11; break;
                case 6: stateCode = 19; stateSub = 11; break;
                case 7: stateCode = 19; stateSub = 11; break;
                case 8: stateCode = 19; stateSub = 11; break;
                case 9: stateCode = 19; stateSub = 11; break;
                case 10: stateCode = 19; stateSub = 11; break;
                }
                break;
            case 14:
                // Kind 14 gives (26, 11), the sub Effect type 10 skips between its 10 and 12.
                switch (c.state) { case 0: stateCode = 26; stateSub = 11; break;
                case 1: stateCode = 26; stateSub = 11; break;
                case 2: stateCode = 26; stateSub = 11; break;
                case 3: stateCode = 26; stateSub = 11; break;
                case 4: stateCode = 26; stateSub = 11; break;
                case 5: stateCode = 26; stateSub = 11; break;
                case 6: stateCode = 26; stateSub = 11; break;
                case 7: stateCode = 26; stateSub = 11; break;
                case 8: stateCode = 26; stateSub = 11; break;
                case 9: stateCode = 26; stateSub = 11; break;
                case 10: stateCode = 26; stateSub = 11; break;
                }
                break;
            case 15:
                // Kind 15 gives (87, 2) for states 0 to 10.
                switch (c.state) { case 0: stateCode = 87; stateSub = 2; break;
                case 1: stateCode = 87; stateSub = 2; break;
                case 2: stateCode = 87; stateSub = 2; break;
                case 3: stateCode = 87; stateSub = 2; break;
                case 4: stateCode = 87; stateSub = 2; break;
                case 5: stateCode = 87; stateSub = 2; break;
                case 6: stateCode = 87; stateSub = 2; break;
                case 7: stateCode = 87; stateSub = 2; break;
                case 8: stateCode = 87; stateSub = 2; break;
                case 9: stateCode = 87; stateSub = 2; break;
                case 10: stateCode = 87; stateSub = 2; break;
                }
                break;
            case 16:
                // Kind 16 gives (87, 3) for every listed state, the same pair as Effect variant 40
                // in types 14 to 18.
                switch (c.state) { case 0: stateCode = 87; stateSub = 3; break;
                case 1: stateCode = 87; stateSub = 3; break;
                case 2: stateCode = 87; stateSub = 3; break;
                case 3: stateCode = 87; stateSub = 3; break;
                case 4: stateCode = 87; stateSub = 3; break;
                case 5: stateCode = 87; stateSub = 3; break;
                case 6: stateCode = 87; stateSub = 3; break;
                case 7: stateCode = 87; stateSub = 3; break;
                case 8: stateCode = 87; stateSub = 3; break;
                case 9: stateCode = 87; stateSub = 3; break;
                case 10: stateCode = 87; stateSub = 3; break;
                }
                break;
            case 17:
                // Kind 17 gives (30, 0) for states 0 to 10; code 30 is produced only by Monster
                // kinds 0 and 17.
                switch (c.state) { case 0: stateCode = 30; stateSub = 0; break;
                case 1: stateCode = 30; stateSub = 0; break;
                case 2: stateCode = 30; stateSub = 0; break;
                case 3: stateCode = 30; stateSub = 0; break;
                case 4: stateCode = 30; stateSub = 0; break;
                case 5: stateCode = 30; stateSub = 0; break;
                case 6: stateCode = 30; stateSub = 0; break;
                case 7: stateCode = 30; stateSub = 0; break;
                case 8: stateCode = 30; stateSub = 0; break;
                case 9: stateCode = 30; stateSub = 0; break;
                case 10: stateCode = 30; stateSub = 0; break;
                }
                break;
            case 18:
                // Kind 18 gives (51, 12), continuing code 51 past the subs Effect type 3 writes.
                switch (c.state) { case 0: stateCode = 51; stateSub = 12; break;
                case 1: stateCode = 51; stateSub = 12; break;
                case 2: stateCode = 51; stateSub = 12; break;
                case 3: stateCode = 51; stateSub = 12; break;
                case 4: stateCode = 51; stateSub = 12; break;
                case 5: stateCode = 51; stateSub = 12; break;
                case 6: stateCode = 51; stateSub = 12; break;
                case 7: stateCode = 51; stateSub = 12; break;
                case 8: stateCode = 51; stateSub = 12; break;
                case 9: stateCode = 51; stateSub = 12; break;
                case 10: stateCode = 51; stateSub = 12; break;
                }
                break;
                }
                break;
            }
            case T_ITEM_LABEL: {
                // ItemLabel has a single key, itemIndex, so its switch maps values directly to
                // pairs with no nested level; index 2, indices 107 to 135, anything above 139 and
                // negatives have no entry.
                ItemLabel c = (ItemLabel) slot;
                switch (c.itemIndex) {
            // Indices 0 and 1 are the only sources of code 1.
            case 0: stateCode = 1; stateSub = 0; break;
            case 1: stateCode = 1; stateSub = 1; break;
            // Indices 3 to 16 map into code 17 with subs 0 to 11 in a shuffled order; for example
            // index 3 gives (17, 0) and index 10 gives (17, 1).
            case 3: stateCode = 17; stateSub = 0; break;
            case 4: stateCode = 17; stateSub = 2; break;
            // Indices 5 and 12 both give (17, 10), and indices 6 and 13 both give (17, 11), so
            // these pairs cannot be mapped back to one index.
            case 5: stateCode = 17; stateSub = 10; break;
            case 6: stateCode = 17; stateSub = 11; break;
            case 7: stateCode = 17; stateSub = 4; break;
            case 8: stateCode = 17; stateSub = 6; break;
            case 9: stateCode = 17; stateSub = 8; break;
            case 10: stateCode = 17; stateSub = 1; break;
            case 11: stateCode = 17; stateSub = 3; break;
            case 12: stateCode = 17; stateSub = 10; break;
            case 13: stateCode = 17; stateSub = 11; break;
            case 14: stateCode = 17; stateSub = 5; break;
            case 15: stateCode = 17; stateSub = 7; break;
            case 16: stateCode = 17; stateSub = 9; break;
            // Code 2 is spread over indices 17 to 24, 27 and 83 to 86, with subs 0 to 11 assigned
            // out of step with the index.
            case 17: stateCode = 2; stateSub = 0; break;
            case 18: stateCode = 2; stateSub = 1; break;
            case 19: stateCode = 2; stateSub = 2; break;
            case 20: stateCode = 2; stateSub = 3; break;
            // Index 21 repeats the (2, 2) of index 19.
            case 21: stateCode = 2; stateSub = 2; break;
            case 22: stateCode = 2; stateSub = 10; break;
            case 23: stateCode = 2; stateSub = 5; break;
            case 24: stateCode = 2; stateSub = 11; break;
            // Indices 25 and 26 give code 19 subs 21 and 20, the highest subs of that code, in
            // reverse order to the index.
            case 25: stateCode = 19; stateSub = 21; break;
            case 26: stateCode = 19; stateSub = 20; break;
            case 27: stateCode = 2; stateSub = 4; break;
            // Index 28 gives (18, 1) and index 29 gives (18, 0); the latter is also what Tile
            // terrain 16 variant 4 produces.
            case 28: stateCode = 18; stateSub = 1; break;
            case 29: stateCode = 18; stateSub = 0; break;
            // Indices 30 to 36 give code 19 subs 0, 1, 2, 7, 3, 4, 5; index 33 jumps to 7 and sub
            // 6 comes from index 101.
            case 30: stateCode = 19; stateSub = 0; break;
            case 31: stateCode = 19; stateSub = 1; break;
            case 32: stateCode = 19; stateSub = 2; break;
            case 33: stateCode = 19; stateSub = 7; break;
            case 34: stateCode = 19; stateSub = 3; break;
            case 35: stateCode = 19; stateSub = 4; break;
            case 36: stateCode = 19; stateSub = 5; break;
            // Indices 37 to 41 give code 23 subs 0 to 4 and index 97 gives sub 5; Lever entries
            // continue code 23 from sub 6.
            case 37: stateCode = 23; stateSub = 0; break;
            case 38: stateCode = 23; stateSub = 1; break;
            case 39: stateCode = 23; stateSub = 2; break;
            case 40: stateCode = 23; stateSub = 3; break;
            case 41: stateCode = 23; stateSub = 4; break;
            // Code 20 covers subs 0 to 37, each from exactly one index, in blocks: 42 to 49 give 0
            // to 7, 87 to 94 give 8 to 15, 56 to 63 give 16 to 23, 50 to 55 give 24 to 29, 64 to
            // 69 give 30 to 35, and 95 and 96 give 36 and 37.
            case 42: stateCode = 20; stateSub = 0; break;
            case 43: stateCode = 20; stateSub = 1; break;
            case 44: stateCode = 20; stateSub = 2; break;
            case 45: stateCode = 20; stateSub = 3; break;
            case 46: stateCode = 20; stateSub = 4; break;
            case 47: stateCode = 20; stateSub = 5; break;
            case 48: stateCode = 20; stateSub = 6; break;
            case 49: stateCode = 20; stateSub = 7; break;
            // Index 50 starts at sub 24, after indices 42 to 49 ended at 7; subs 8 to 23 come from
            // later indices.
            case 50: stateCode = 20; stateSub = 24; break;
            case 51: stateCode = 20; stateSub = 25; break;
            case 52: stateCode = 20; stateSub = 26; break;
            case 53: stateCode = 20; stateSub = 27; break;
            case 54: stateCode = 20; stateSub = 28; break;
            case 55: stateCode = 20; stateSub = 29; break;
            // Index 56 gives (20, 16), and through index 63 the sub is index - 40.
            case 56: stateCode = 20; stateSub = 16; break;
            case 57: stateCode = 20; stateSub = 17; break;
            case 58: stateCode = 20; stateSub = 18; break;
            case 59: stateCode = 20; stateSub = 19; break;
            case 60: stateCode = 20; stateSub = 20; break;
            case 61: stateCode = 20; stateSub = 21; break;
            case 62: stateCode = 20; stateSub = 22; break;
            case 63: stateCode = 20; stateSub = 23; break;
            // Index 64 gives (20, 30), and through index 69 the sub is index - 34.
            case 64: stateCode = 20; stateSub = 30; break;
            case 65: stateCode = 20; stateSub = 31; break;
            case 66: stateCode = 20; stateSub = 32; break;
            case 67: stateCode = 20; stateSub = 33; break;
            case 68: stateCode = 20; stateSub = 34; break;
            case 69: stateCode = 20; stateSub = 35; break;
            // Indices 70 to 82 give code 21 with sub = itemIndex - 70, so index 82 gives (21, 12).
            case 70: stateCode = 21; stateSub = 0; break;
            case 71: stateCode = 21; stateSub = 1; break;
            case 72: stateCode = 21; stateSub = 2; break;
            case 73: stateCode = 21; stateSub = 3; break;
            case 74: stateCode = 21; stateSub = 4; break;
            case 75: stateCode = 21; stateSub = 5; break;
            case 76: stateCode = 21; stateSub = 6; break;
            case 77: stateCode = 21; stateSub = 7; break;
            case 78: stateCode = 21; stateSub = 8; break;
            case 79: stateCode = 21; stateSub = 9; break;
            case 80: stateCode = 21; stateSub = 10; break;
            case 81: stateCode = 21; stateSub = 11; break;
            case 82: stateCode = 21; stateSub = 12; break;
            // Indices 83 to 86 fill code 2 subs 6 to 9, between the subs that indices 17 to 27
            // use.
            case 83: stateCode = 2; stateSub = 6; break;
            case 84: stateCode = 2; stateSub = 7; break;
            case 85: stateCode = 2; stateSub = 8; break;
            case 86: stateCode = 2; stateSub = 9; break;
            // Indices 87 to 94 give (20, index - 79), filling the gap between the first two code
            // 20 blocks.
            case 87: stateCode = 20; stateSub = 8; break;
            case 88: stateCode = 20; stateSub = 9; break;
            case 89: stateCode = 20; stateSub = 10; break;
            case 90: stateCode = 20; stateSub = 11; break;
            case 91: stateCode = 20; stateSub = 12; break;
            case 92: stateCode = 20; stateSub = 13; break;
            case 93: stateCode = 20; stateSub = 14; break;
            case 94: stateCode = 20; stateSub = 15; break;
            // Indices 95 and 96 give the last two code 20 subs, 36 and 37.
            case 95: stateCode = 20; stateSub = 36; break;
            case 96: stateCode = 20; stateSub = 37; break;
            // Index 97 gives (23, 5), the sub after index 41's.
            case 97: stateCode = 23; stateSub = 5; break;
            // Indices 98 to 106 return to code 19 with subs 8, 9, 10, 6, 19, 17, 18, 12, 13.
            case 98: stateCode = 19; stateSub = 8; break;
            case 99: stateCode = 19; stateSub = 9; break;
            case 100: stateCode = 19; stateSub = 10; break;
            case 101: stateCode = 19; stateSub = 6; break;
            case 102: stateCode = 19; stateSub = 19; break;
            case 103: stateCode = 19; stateSub = 17; break;
            case 104: stateCode = 19; stateSub = 18; break;
            case 105: stateCode = 19; stateSub = 12; break;
            case 106: stateCode = 19; stateSub = 13; break;
            // Index 136 is the only source of code 92; indices 137 to 139 then give code 19 subs
            // 14 to 16.
            case 136: stateCode = 92; stateSub = 0; break;
            case 137: stateCode = 19; stateSub = 14; break;
            case 138: stateCode = 19; stateSub = 15; break;
            case 139: stateCode = 19; stateSub = 16; break;
                }
                break;
            }
            case T_LEVER: {
                // Lever slots are keyed by group, index and level, three switches deep; groups
                // above 4 or below 0 match nothing, and every entry writes code 23.
                Lever c = (Lever) slot;
                // Group 0 uses indices 0 and 1, while groups 1 to 4 use indices 2 and 3, so for
                // example group 1 with index 0 produces nothing.
                switch (c.group) {
            case 0:
                switch (c.index) {
                case 0:
                    // In group 0 level does not change the result: index 0 gives (23, 6) and index
                    // 1 gives (23, 7) for levels 0 and 1, and other levels match nothing.
                    switch (c.level) { case 0: stateCode = 23; stateSub = 6; break;
                    case 1: stateCode = 23; stateSub = 6; break;
                    }
                    break;
                case 1:
                    switch (c.level) { case 0: stateCode = 23; stateSub = 7; break;
                    case 1: stateCode = 23; stateSub = 7; break;
                    }
                    break;
                }
                break;
            case 1:
                switch (c.index) {
                case 2:
                    // For groups 1 to 4 the subs follow base = 3 * group + 5: index 2 gives base
                    // at level 1 and base + 1 at level 0, and index 3 gives base + 2 at either
                    // level. Group 1 works out to base 8, so index 2 level 1 gives (23, 8), level
                    // 0 gives (23, 9) and index 3 gives (23, 10).
                    switch (c.level) { case 0: stateCode = 23; stateSub = 9; break;
                    case 1: stateCode = 23; stateSub = 8; break;
                    }
                    break;
                case 3:
                    // Index 3 ignores the difference between levels 0 and 1 but still requires one
                    // of them; level 2 matches nothing.
                    switch (c.level) { case 0: stateCode = 23; stateSub = 10; break;
                    case 1: stateCode = 23; stateSub = 10; break;
                    }
                    break;
                }
                break;
            case 2:
                switch (c.index) {
                case 2:
                    // Group 2 has base 11, so index 2 gives subs 12 and 11 for levels 0 and 1, and
                    // index 3 gives 13.
                    switch (c.level) { case 0: stateCode = 23; stateSub = 12; break;
                    case 1: stateCode = 23; stateSub = 11; break;
                    }
                    break;
                case 3:
                    switch (c.level) { case 0: stateCode = 23; stateSub = 13; break;
                    case 1: stateCode = 23; stateSub = 13; break;
                    }
                    break;
                }
                break;
            case 3:
                switch (c.index) {
                case 2:
                    // Group 3 has base 14, giving subs 15 and 14 for index 2 and 16 for index 3.
                    switch (c.level) { case 0: stateCode = 23; stateSub = 15; break;
                    case 1: stateCode = 23; stateSub = 14; break;
                    }
                    break;
                case 3:
                    switch (c.level) { case 0: stateCode = 23; stateSub = 16; break;
                    case 1: stateCode = 23; stateSub = 16; break;
                    }
                    break;
                }
                break;
            case 4:
                switch (c.index) {
                case 2:
                    // Group 4 has base 17, giving subs 18, 17 and 19; 19 is the highest code 23
                    // sub in the tables.
                    switch (c.level) { case 0: stateCode = 23; stateSub = 18; break;
                    case 1: stateCode = 23; stateSub = 17; break;
                    }
                    break;
                case 3:
                    switch (c.level) { case 0: stateCode = 23; stateSub = 19; break;
                    case 1: stateCode = 23; stateSub = 19; break;
                    }
                    break;
                }
                break;
                }
                break;
            }
            case T_MARKER: {
                // Marker slots are keyed by posX, then posY, and every entry writes code 31;
                // across all entries each sub from 0 to 29 is produced, with only 15 and 29
                // reachable from more than one position.
                Marker c = (Marker) slot;
                // posX values above 12 or below 0 have no entry.
                switch (c.posX) {
            case 0:
                // posX 0 maps posY 0 to 5 all to (31, 29), so position along posY is lost in this
                // column.
                switch (c.posY) { case 0: stateCode = 31; stateSub = 29; break;
                case 1: stateCode = 31; stateSub = 29; break;
                case 2: stateCode = 31; stateSub = 29; break;
                case 3: stateCode = 31; stateSub = 29; break;
                case 4: stateCode = 31; stateSub = 29; break;
                case 5: stateCode = 31; stateSub = 29; break;
                }
                break;
            case 1:
                // posX 1 maps posY 0 to 4 to subs 0, 1, 4, 2, 3; posX 4 and 8 use a different
                // order over their five subs, base, base + 1, base + 3, base + 4, base + 2.
                switch (c.posY) { case 0: stateCode = 31; stateSub = 0; break;
                case 1: stateCode = 31; stateSub = 1; break;
                case 2: stateCode = 31; stateSub = 4; break;
                case 3: stateCode = 31; stateSub = 2; break;
                case 4: stateCode = 31; stateSub = 3; break;
                }
                break;
            case 2:
                // posX 2, 5 and 6 ignore posY and all give (31, 15).
                stateCode = 31; stateSub = 15;
                break;
            case 3:
                // posX 3 recognizes only posY 0 and 2, giving subs 24 and 25; posX 7 and 9 share
                // this two-row shape.
                switch (c.posY) { case 0: stateCode = 31; stateSub = 24; break;
                case 2: stateCode = 31; stateSub = 25; break;
                }
                break;
            case 4:
                // posX 4 gives subs 5, 6, 8, 9, 7 for posY 0 to 4, so posY 2 gives (31, 8); posX 8
                // repeats this order from 10.
                switch (c.posY) { case 0: stateCode = 31; stateSub = 5; break;
                case 1: stateCode = 31; stateSub = 6; break;
                case 2: stateCode = 31; stateSub = 8; break;
                case 3: stateCode = 31; stateSub = 9; break;
                case 4: stateCode = 31; stateSub = 7; break;
                }
                break;
            case 5:
                stateCode = 31; stateSub = 15;
                break;
            case 6:
                stateCode = 31; stateSub = 15;
                break;
            case 7:
                // posX 7: posY 0 gives 19 and posY 2 gives 20, while posY 1 matches nothing.
                switch (c.posY) { case 0: stateCode = 31; stateSub = 19; break;
                case 2: stateCode = 31; stateSub = 20; break;
                }
                break;
            case 8:
                // posX 8: posY 0 to 4 give subs 10, 11, 13, 14, 12.
                switch (c.posY) { case 0: stateCode = 31; stateSub = 10; break;
                case 1: stateCode = 31; stateSub = 11; break;
                case 2: stateCode = 31; stateSub = 13; break;
                case 3: stateCode = 31; stateSub = 14; break;
                case 4: stateCode = 31; stateSub = 12; break;
                }
                break;
            case 9:
                // posX 9: posY 0 and 2 give subs 26 and 27.
                switch (c.posY) { case 0: stateCode = 31; stateSub = 26; break;
                case 2: stateCode = 31; stateSub = 27; break;
                }
                break;
            case 10:
                // posX 10 recognizes posY 0, 2 and 3, giving subs 21, 22, 23.
                switch (c.posY) { case 0: stateCode = 31; stateSub = 21; break;
                case 2: stateCode = 31; stateSub = 22; break;
                case 3: stateCode = 31; stateSub = 23; break;
                }
                break;
            case 11:
                // posX 11 recognizes posY 0, 2 and 5, with posY 5 giving sub 17, between the 16
                // and 18 of the other two.
                switch (c.posY) { case 0: stateCode = 31; stateSub = 16; break;
                case 2: stateCode = 31; stateSub = 18; break;
                case 5: stateCode = 31; stateSub = 17; break;
                }
                break;
            case 12:
                // posX 12 ignores posY and gives (31, 28).
                stateCode = 31; stateSub = 28;
                break;
                }
                break;
            }
        }
    }

    // ---- setSlotField with type dispatch ----

    public final void setSlotField(int type, Object slot, int field, int value) {
        // Uses the same type resolution as computeNextState, so a slot made by createSlot can be
        // filled by passing -1 and the field number.
        if (type < 0) {
            type = findSlotType(slot);
        }
        // Field numbers are per type and count from 0 in the order computeNextState reads the
        // keys, so field 0 is always the outer switch key and field 1 the next one; an unknown
        // field number or type writes nothing and raises no error.
        switch (type) {
            case T_CARD: {
                // As in computeNextState, an explicit type that does not match the slot's class
                // throws ClassCastException before any field is written.
                Card c = (Card) slot;
                // Card: field 0 is kind and field 1 is variant; setting field 0 to 3 and field 1
                // to 6 and then computing gives (10, 6).
                switch (field) { case 0: c.kind = value; break;
                case 1: c.variant = value; break;
                }
                break;
            }
            case T_TILE: {
                Tile c = (Tile) slot;
                // Tile: field 0 is terrain and field 1 is variant.
                switch (field) { case 0: c.terrain = value; break;
                case 1: c.variant = value; break;
                }
                break;
            }
            case T_EFFECT: {
                Effect c = (Effect) slot;
                // Effect: field 0 is type and field 1 is variant.
                switch (field) { case 0: c.type = value; break;
                case 1: c.variant = value; break;
                }
                break;
            }
            case T_MONSTER: {
                Monster c = (Monster) slot;
                // Monster: field 0 is kind and field 1 is state.
                switch (field) { case 0: c.kind = value; break;
                case 1: c.state = value; break;
                }
                break;
            }
            case T_ITEM_LABEL: {
                ItemLabel c = (ItemLabel) slot;
                // ItemLabel has a single settable field, 0 for itemIndex; any other field number
                // is ignored.
                switch (field) { case 0: c.itemIndex = value; break;
                }
                break;
            }
            case T_LEVER: {
                Lever c = (Lever) slot;
                // Lever is the only type with three fields: group, index and level as 0, 1 and 2,
                // matching the three switch levels in computeNextState.
                switch (field) { case 0: c.group = value; break;
                case 1: c.index = value; break;
                case 2: c.level = value; break;
                }
                break;
            }
            case T_MARKER: {
                Marker c = (Marker) slot;
                // Marker: field 0 is posX and field 1 is posY.
                switch (field) { case 0: c.posX = value; break;
                case 1: c.posY = value; break;
                }
                break;
            }
        }
    }
}
