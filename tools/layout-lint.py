#!/usr/bin/env python3
"""Lists layout faults that leave views on top of each other, 0 px or off the screen:
a LinearLayout of two or more views with no orientation, a match_parent view ahead of others in
a LinearLayout's direction, and three or more views with no place in a frame, relative or
constraint layout. Usage: tools/layout-lint.py [layout files] (default: src/main/res/layout)."""
import glob
import sys
import xml.etree.ElementTree as ET

A = '{http://schemas.android.com/apk/res/android}'
APP = '{http://schemas.android.com/apk/res-auto}'
PLACE = ('layout_below', 'layout_above', 'layout_toLeftOf', 'layout_toRightOf', 'layout_toStartOf',
         'layout_toEndOf', 'layout_alignParentTop', 'layout_alignParentBottom', 'layout_alignParentLeft',
         'layout_alignParentRight', 'layout_alignParentStart', 'layout_alignParentEnd', 'layout_centerInParent',
         'layout_centerVertical', 'layout_centerHorizontal', 'layout_alignTop', 'layout_alignBottom',
         'layout_alignLeft', 'layout_alignRight', 'layout_alignBaseline', 'layout_gravity')
# views that take all the room they are offered when asked to wrap their content
FILLS = ('View', 'ViewPager', 'nonScrollViewpage', 'SurfaceView')


def kind(tag):
    return tag.split('.')[-1]


def placed(child):
    return any(A + p in child.attrib for p in PLACE) or any(k.startswith(APP + 'layout_constraint') for k in child.attrib)


def check(path):
    faults = []
    for view in ET.parse(path).iter():
        children = [c for c in view if kind(c.tag) != 'requestFocus']
        name = kind(view.tag)
        where = '%s <%s id=%s>' % (path, name, view.get(A + 'id'))
        if name in ('LinearLayout', 'RadioGroup') and len(children) > 1:
            # a RadioGroup stands vertical unless told otherwise
            vertical = view.get(A + 'orientation', 'vertical' if name == 'RadioGroup' else None) == 'vertical'
            if view.get(A + 'orientation') is None and name == 'LinearLayout':
                faults.append(where + ': no orientation')
            size = A + ('layout_height' if vertical else 'layout_width')
            for child in children[:-1]:
                fills = ('match_parent', 'fill_parent') + (('wrap_content',) if kind(child.tag) in FILLS else ())
                if child.get(size) in fills and A + 'layout_weight' not in child.attrib:
                    faults.append(where + ': %s id=%s takes all the room ahead of others' % (kind(child.tag), child.get(A + 'id')))
        if name in ('FrameLayout', 'RelativeLayout', 'ConstraintLayout') and len(children) >= 3:
            loose = [c for c in children if not placed(c)]
            if len(loose) >= 3:
                faults.append(where + ': %d views with no place' % len(loose))
    return faults


files = sys.argv[1:] or sorted(glob.glob('src/main/res/layout/*.xml'))
found = [f for path in files for f in check(path)]
if found:
    print('\n'.join(found))
sys.exit(1 if found else 0)
